/*
 * Turns JSON response text from the server into model objects. Each public static method reads one
 * fixed root key ("return", "Order", "advert", "mesage", "cartList" and others) and copies named
 * fields onto freshly built entities through their setters. No state is kept between calls except
 * the shared date format field, which the order and message parsers use for their date strings.
 * Fields are read with the strict get accessors, so a missing or mistyped key throws JSONException
 * and the caller receives no partial result. Product fields are mapped the same way in three
 * methods and message fields in several, so a change to one wire format must be repeated in each
 * copy.
 */
package com.taldator.biz;

import android.annotation.SuppressLint;

import com.taldator.modle.Advert;
import com.taldator.modle.Area;
import com.taldator.modle.Cart;
import com.taldator.modle.DeliverAddress;
import com.taldator.modle.Favourite;
import com.taldator.modle.Member;
import com.taldator.modle.Message;
import com.taldator.modle.Nutritionist;
import com.taldator.modle.OrderItem;
import com.taldator.modle.Orders;
import com.taldator.modle.Product;
import com.taldator.modle.PromoCode;
import com.taldator.modle.Province;
import com.taldator.modle.Reshipping;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   解析Json数据源,进行处理后返回实体
 */
@SuppressLint("SimpleDateFormat")
public class JsonParserFactory
{
	/**
	 * Shared by the order and message parsers. The pattern keeps only the calendar date, and
	 * parse(String) reads a leading prefix of the text, so any time-of-day text after the date is
	 * ignored and the resulting Date falls at midnight in the default time zone.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 解析产品数据源
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static List<Product> jsonParserProductList(String jsonStr)
			throws JSONException
	{
		// Expects an object whose "return" key holds an array. An empty array yields an empty
		// list, while a missing key or a non-array value throws before any product is built.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("return");
		int jaSize = ja.length();
		List<Product> list = new ArrayList<Product>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Product product = new Product();
			// Every get call throws JSONException if its key is absent, so one incomplete element
			// aborts the whole list rather than skipping that product.
			product.setId(jo.getInt("id"));
			product.setName(jo.getString("name"));
			product.setImg(jo.getString("img"));
			product.setImages(jo.getString("images"));
			// Only the title is trimmed of surrounding whitespace. The other strings are stored as
			// received, including the text "null" that org.json on Android returns for a JSON
			// null.
			product.setTitle(jo.getString("title").trim());
			// A JSON null freight reads back as the string "null", which is swapped for "0" so
			// parseFloat yields 0.0. A value such as "12.5" becomes 12.5f. Other non-numeric text
			// throws NumberFormatException, which is unchecked and is not covered by the declared
			// JSONException.
			product.setFreight(Float.parseFloat(jo.getString("freight")
					.equals("null") ? "0" : jo.getString("freight")));
			product.setPrice(jo.getDouble("price"));
			product.setPriceDanw(jo.getString("priceDanw"));
			// Same null-to-zero rule as freight: "null" gives 0.0 and numeric text is parsed as a
			// float.
			product.setAddOnePrice(Float.parseFloat(jo.getString("addOnePrice")
					.equals("null") ? "0" : jo.getString("addOnePrice")));
			product.setRepertoryPrice(jo.getString("repertoryPrice"));
			product.setRepertory(jo.getInt("repertory"));
			product.setSpecification(jo.getString("specification"));
			product.setPl(jo.getString("pl"));
			product.setRq(jo.getString("rq"));
			product.setTd(jo.getString("td"));
			product.setYl(jo.getString("yl"));
			product.setSx(jo.getString("sx"));
			product.setQt(jo.getString("qt"));
			list.add(product);
		}
		return list;
	}
	/**
	 * 解析产品数据源
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static Product jsonParserProduct(String jsonStr)
			throws JSONException
	{
		// Same field mapping as the list parser, but here "return" must hold a single object
		// rather than an array.
		JSONObject jo = new JSONObject(jsonStr).getJSONObject("return");
		Product product = new Product();
		product.setId(jo.getInt("id"));
		product.setName(jo.getString("name"));
		product.setImg(jo.getString("img"));
		product.setImages(jo.getString("images"));
		product.setTitle(jo.getString("title").trim());
		product.setFreight(Float.parseFloat(jo.getString("freight")
				.equals("null") ? "0" : jo.getString("freight")));
		product.setPrice(jo.getDouble("price"));
		product.setPriceDanw(jo.getString("priceDanw"));
		product.setAddOnePrice(Float.parseFloat(jo.getString("addOnePrice")
				.equals("null") ? "0" : jo.getString("addOnePrice")));
		product.setRepertoryPrice(jo.getString("repertoryPrice"));
		product.setRepertory(jo.getInt("repertory"));
		product.setSpecification(jo.getString("specification"));
		product.setPl(jo.getString("pl"));
		product.setRq(jo.getString("rq"));
		product.setTd(jo.getString("td"));
		product.setYl(jo.getString("yl"));
		product.setSx(jo.getString("sx"));
		product.setQt(jo.getString("qt"));
		return product;
	}
	/**
	 * 处理订单数据列表
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static List<Orders> jsonParserOrdersList(String jsonStr)throws JSONException, ParseException
	{
		JSONObject object = new JSONObject(jsonStr);
		// The root key is "Order" here, not "return" as in the product parsers.
		JSONArray ja = object.getJSONArray("Order");
		int jaSize = ja.length();
		List<Orders> list = new ArrayList<Orders>();
		for (int i= 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Orders orders = new Orders();
			orders.setOrderSn(jo.getString("orderSn"));
			orders.setPaymentStatus(jo.getInt("paymentStatus"));
			orders.setExpressStatus(jo.getInt("expressStatus"));
			orders.setOrderStatus(jo.getInt("orderStatus"));
			// Throws ParseException if the text does not begin with a yyyy-MM-dd date. The
			// exception propagates, so every order parsed so far is dropped as well.
			orders.setOrderTime(dateFormat.parse(jo.getString("orderTime")));
			orders.setReceiver(jo.getString("receiver"));
			orders.setAddress(jo.getString("address"));
			orders.setPhone(jo.getString("phone"));
			// totalMoney follows the freight rule: "null" becomes 0, and numeric text such as
			// "39.9" is parsed to 39.9f.
			orders.setTotalMoney(Float.parseFloat("null".equals(jo.getString("totalMoney"))?"0":jo.getString("totalMoney")));
			orders.setPromoCode(jo.getString("promoCode"));
			//遍历订单表中的数据详情
			JSONArray orderItemList = jo.getJSONArray("orderItemList");
			// A HashSet keeps no element order, so items may come back in a different order than
			// the JSON array. Whether two items count as duplicates depends on OrderItem's equals
			// and hashCode.
			Set<OrderItem> items = new HashSet<OrderItem>(); //订单详情
			for(int j=0;j<orderItemList.length();j++){
				JSONObject orderItemObject = orderItemList.getJSONObject(j);
				OrderItem orderItem = new OrderItem();
				orderItem.setId(orderItemObject.getInt("id"));
				orderItem.setImg(orderItemObject.getString("img"));
				orderItem.setProductId(orderItemObject.getInt("productId"));
				orderItem.setProductName(orderItemObject.getString("productName"));
				orderItem.setProductPrice(orderItemObject.getDouble("productPrice"));
				orderItem.setQuantity(orderItemObject.getInt("quantity"));
				orderItem.setSpecification(orderItemObject.getString("specification"));
				orderItem.setTotalPrice(orderItemObject.getDouble("totalPrice"));
				orderItem.setImg(orderItemObject.getString("img"));
				items.add(orderItem);
			}
			//待收货时需要显示配送信息，所以进行如下判断
			String reshipp = jo.getString("reshipping");
			// getString turns a nested reshipping object into its JSON text and turns a JSON null
			// into "null". Only the object case passes this test and is parsed again below; the
			// null case leaves the order without reshipping details.
			if(reshipp != null?(!"null".equals(reshipp)):false)
			{
				// Re-parses the text form of the nested object. A reshipping value that is a
				// plain, non-JSON string would throw JSONException here.
				JSONObject reshippObject = new JSONObject(reshipp);
				Reshipping reshipping = new Reshipping();
				reshipping.setExpressName(reshippObject.getString("expressName"));
				reshipping.setExpressSingle(reshippObject.getString("expressSingle"));
				System.out.println("reshippObject.getString(\"expressName\")="+reshippObject.getString("expressName"));
				orders.setReshipping(reshipping);
			}else
				orders.setReshipping(null);
			// The item set is attached after reshipping is resolved. Both are built fresh for each
			// order, so no two orders share collections.
			orders.setOrderItemList(items);
			list.add(orders);
		}
		return list;
	}
	/**
	 * 解析广告列表数据
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static List<Advert> jsonParserAdvertList(String jsonStr)throws JSONException 
	{
		List<Advert> list = new ArrayList<Advert>();		
		// Root key "advert". Here id and relativeId must be numbers or numeric strings, because
		// getInt coerces strings and throws on anything else.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("advert");	
		int jaSize = ja.length();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Advert advert = new Advert();
			advert.setId(jo.getInt("id"));
			advert.setImg0(jo.getString("img0"));
			advert.setImg(jo.getString("img"));
			advert.setType(jo.getString("type"));
			advert.setUrl(jo.getString("url"));
			advert.setLocation(jo.getString("location"));
			advert.setStatus(jo.getString("status"));
			advert.setTitle(jo.getString("title"));
			advert.setRelativeId(jo.getInt("relativeId"));
			list.add(advert);
		}
		return list;
	}
	/**
	 * 解析营养师数据源
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static List<Nutritionist> jsonParserNutritionistList(String jsonStr)
			throws JSONException
	{
		// Reads the same "return" root as the product list. This list form maps fewer fields than
		// jsonParserNutritionist and leaves address, employer and jobs unset.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("return");
		int jaSize = ja.length();
		List<Nutritionist> list = new ArrayList<Nutritionist>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Nutritionist nutritionist = new Nutritionist();
			nutritionist.setId(jo.getInt("id"));
			// The wire key is lower-case "loginname", while the setter uses camel case.
			nutritionist.setLoginName(jo.getString("loginname"));
			nutritionist.setPhoto(jo.getString("photo"));
			nutritionist.setIntro(jo.getString("intro"));
			nutritionist.setHead(jo.getString("head"));
			nutritionist.setSheji(jo.getString("sheji"));
			nutritionist.setJiy(jo.getString("jiy"));
			nutritionist.setName(jo.getString("name"));
			nutritionist.setPhone(jo.getString("phone"));
			nutritionist.setEmail(jo.getString("email"));
			nutritionist.setPromoCode(jo.getString("promoCode"));
			nutritionist.setProvince(jo.getString("province"));
			nutritionist.setCity(jo.getString("city"));
			nutritionist.setSex(jo.getString("sex"));
			nutritionist.setZli(jo.getString("zli"));
			nutritionist.setDji(jo.getString("dji"));
			// shif is the only field read as a number; every other field is copied as a string.
			nutritionist.setShif(jo.getInt("shif"));
			nutritionist.setRandomuuid(jo.getString("randomuuid"));
			list.add(nutritionist);
		}
		return list;
	}	
	/**
	 * 解析消息数据源
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 * @throws Exception 
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<Message> jsonParserMessageList(String jsonStr)
			throws JSONException, Exception
	{
		// The root key is spelled "mesage". Each element is a top-level message that may carry its
		// own reply array.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("mesage");
		int jaSize = ja.length();
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < jaSize; i++)
		{
			// A fresh reply list is created for each message, so replies never carry over from one
			// message to the next.
			List<Message> replies = new ArrayList<Message>(); //回复列表
			JSONObject jo = ja.getJSONObject(i);
			Message message = new Message();
			message.setId(jo.getInt("id"));
			message.setSenderId(jo.getString("senderId"));
			message.setSender(jo.getString("sender"));
			message.setToSenderId(jo.getString("toSenderId"));
			message.setToSender(jo.getString("toSender"));
			message.setMsg(jo.getString("msg"));
			message.setPhoto(jo.getString("photo"));
			message.setStatus(jo.getInt("status"));
			message.setParentid(jo.getInt("parentid"));
			message.setIszt(jo.getInt("iszt"));
			message.setIsyys(jo.getInt("isyys"));
			message.setReceive(jo.getInt("receive"));
			message.setCreateDate(dateFormat.parse(jo.getString("createDate")));
			// Only messages with iszt equal to 0 have their "reply" array read. For any other
			// value, setReply is never called, so reply keeps whatever value Message starts with.
			// When iszt is 0 and "reply" is missing, JSONException aborts the whole list.
			if(jo.getInt("iszt") == 0){ //iszt=0时才会有回复列表
				JSONArray replyList = jo.getJSONArray("reply");
				for(int j =0;j<replyList.length();j++){
					JSONObject replyObjiect = replyList.getJSONObject(j);
					Message reply = new Message();
					reply.setId(replyObjiect.getInt("id"));
					reply.setSenderId(replyObjiect.getString("senderId"));
					reply.setSender(replyObjiect.getString("sender"));
					reply.setToSenderId(replyObjiect.getString("toSenderId"));
					reply.setToSender(replyObjiect.getString("toSender"));
					reply.setMsg(replyObjiect.getString("msg"));
					reply.setPhoto(replyObjiect.getString("photo"));
					reply.setStatus(replyObjiect.getInt("status"));
					reply.setParentid(replyObjiect.getInt("parentid"));
					reply.setIszt(replyObjiect.getInt("iszt"));
					reply.setIsyys(replyObjiect.getInt("isyys"));
					reply.setReceive(replyObjiect.getInt("receive"));
					// Replies are read one level deep: any reply array nested inside a reply is
					// not read.
					reply.setCreateDate(dateFormat.parse(
							replyObjiect.getString("createDate")));
					replies.add(reply);
				}
				message.setReply(replies);
			}				
			list.add(message);
		}
		return list;
	}
	/**
	 * 解析消息数据源
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 * @throws Exception 
	 */
	public static Message jsonParserReplyList(String jsonStr)
			throws JSONException, Exception
	{
		// Here "mesage" is a single object, not an array. It is looked up again for each field
		// instead of being held in a local variable.
		JSONObject object = new JSONObject(jsonStr);
		Message message = new Message();
		// The parent's date is parsed before the replies, so a bad parent date fails before any
		// reply is read. The same value is parsed and set again further down.
		message.setCreateDate(dateFormat.parse(object.getJSONObject("mesage").getString("createDate")));
		JSONArray ja = object.getJSONObject("mesage").getJSONArray("reply");
		int jaSize = ja.length();
		List<Message> list = new ArrayList<Message>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Message reply = new Message();
			reply.setId(jo.getInt("id"));
			reply.setSenderId(jo.getString("senderId"));
			reply.setSender(jo.getString("sender"));
			reply.setToSenderId(jo.getString("toSenderId"));
			reply.setToSender(jo.getString("toSender"));
			reply.setMsg(jo.getString("msg"));
			reply.setPhoto(jo.getString("photo"));
			reply.setStatus(jo.getInt("status"));
			reply.setParentid(jo.getInt("parentid"));
			reply.setIszt(jo.getInt("iszt"));
			reply.setIsyys(jo.getInt("isyys"));
			reply.setReceive(jo.getInt("receive"));
			reply.setCreateDate(dateFormat.parse(jo.getString("createDate")));
			list.add(reply);
		}
		message.setId(object.getJSONObject("mesage").getInt("id"));
		message.setSenderId(object.getJSONObject("mesage").getString("senderId"));
		message.setSender(object.getJSONObject("mesage").getString("sender"));
		message.setToSenderId(object.getJSONObject("mesage").getString("toSenderId"));
		message.setToSender(object.getJSONObject("mesage").getString("toSender"));
		message.setMsg(object.getJSONObject("mesage").getString("msg"));
		message.setPhoto(object.getJSONObject("mesage").getString("photo"));
		message.setStatus(object.getJSONObject("mesage").getInt("status"));
		message.setParentid(object.getJSONObject("mesage").getInt("parentid"));
		message.setIszt(object.getJSONObject("mesage").getInt("iszt"));
		message.setIsyys(object.getJSONObject("mesage").getInt("isyys"));
		message.setReceive(object.getJSONObject("mesage").getInt("receive"));
		message.setCreateDate(dateFormat.parse(
				object.getJSONObject("mesage").getString("createDate")));
		// Unlike jsonParserMessageList, this method always sets a reply list, whatever iszt holds.
		// An empty "reply" array gives an empty list.
		message.setReply(list); //设置回复列表
		return message;
	}	
	/**
	 * 解析营养师实体
	 * @param jsonStr
	 * @return
	 * @throws JSONException 
	 */
	public static Nutritionist jsonParserNutritionist(String jsonStr) throws JSONException{
		// Single-object form under "nutritionist". It maps the same fields as the list form plus
		// address, employer and jobs.
		JSONObject jo = new JSONObject(jsonStr).getJSONObject("nutritionist");
		Nutritionist nutritionist = new Nutritionist();
		nutritionist.setId(jo.getInt("id"));
		nutritionist.setLoginName(jo.getString("loginname"));
		nutritionist.setPhoto(jo.getString("photo"));
		nutritionist.setIntro(jo.getString("intro"));
		nutritionist.setHead(jo.getString("head"));
		nutritionist.setSheji(jo.getString("sheji"));
		nutritionist.setJiy(jo.getString("jiy"));
		nutritionist.setName(jo.getString("name"));
		nutritionist.setPhone(jo.getString("phone"));
		nutritionist.setEmail(jo.getString("email"));
		nutritionist.setPromoCode(jo.getString("promoCode"));
		nutritionist.setProvince(jo.getString("province"));
		nutritionist.setCity(jo.getString("city"));
		nutritionist.setSex(jo.getString("sex"));
		nutritionist.setZli(jo.getString("zli"));
		nutritionist.setDji(jo.getString("dji"));
		nutritionist.setShif(jo.getInt("shif"));
		nutritionist.setAddress(jo.getString("address"));
		nutritionist.setEmployer(jo.getString("employer"));
		nutritionist.setJobs(jo.getString("jobs"));
		nutritionist.setRandomuuid(jo.getString("randomuuid"));
		return nutritionist;
	}
	/**
	 * 解析营养师修改信息
	 * @param jsonStr
	 * @return
	 * @throws JSONException 
	 */
	public static Nutritionist jsonParserUserDetailNutritionist(String jsonStr) throws JSONException{
		// Same mapping as jsonParserNutritionist, but it reads the object under "update".
		JSONObject jo = new JSONObject(jsonStr).getJSONObject("update");
		Nutritionist nutritionist = new Nutritionist();
		nutritionist.setId(jo.getInt("id"));
		nutritionist.setLoginName(jo.getString("loginname"));
		nutritionist.setPhoto(jo.getString("photo"));
		nutritionist.setIntro(jo.getString("intro"));
		nutritionist.setHead(jo.getString("head"));
		nutritionist.setSheji(jo.getString("sheji"));
		nutritionist.setJiy(jo.getString("jiy"));
		nutritionist.setName(jo.getString("name"));
		nutritionist.setPhone(jo.getString("phone"));
		nutritionist.setEmail(jo.getString("email"));
		nutritionist.setPromoCode(jo.getString("promoCode"));
		nutritionist.setProvince(jo.getString("province"));
		nutritionist.setCity(jo.getString("city"));
		nutritionist.setSex(jo.getString("sex"));
		nutritionist.setZli(jo.getString("zli"));
		nutritionist.setDji(jo.getString("dji"));
		nutritionist.setShif(jo.getInt("shif"));
		nutritionist.setAddress(jo.getString("address"));
		nutritionist.setEmployer(jo.getString("employer"));
		nutritionist.setJobs(jo.getString("jobs"));
		nutritionist.setRandomuuid(jo.getString("randomuuid"));
		return nutritionist;
	}
	/**
	 * 解析个人资料数据源
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static Member jsonParserMember(String jsonStr) throws JSONException{
	    // Reads the "member" object. The login name comes from the lower-case key "loginname".
	    JSONObject jo = new JSONObject(jsonStr).getJSONObject("member");
	    Member member = new Member();
		member.setId(jo.getInt("id"));
		member.setLoginName(jo.getString("loginname"));
		member.setName(jo.getString("name"));
		member.setPhone(jo.getString("phone"));
		member.setPhoto(jo.getString("photo"));
		member.setEmail(jo.getString("email"));
		member.setProvince(jo.getString("province"));
		member.setCity(jo.getString("city"));
		member.setAddress(jo.getString("address"));
		member.setIsOrganization(jo.getInt("isOrganization"));
		member.setLoginNum(jo.getInt("loginNum"));
		member.setStatus(jo.getInt("status"));
		member.setRandomuuid(jo.getString("randomuuid"));
		return member;
	}
	/**
	 * 解析个人详情修改数据源
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static Member jsonParserUserDetailMember(String jsonStr) throws JSONException{
	    JSONObject jo = new JSONObject(jsonStr).getJSONObject("update");
	    Member member = new Member();
		member.setId(jo.getInt("id"));
		// The "update" payload spells this key "loginName" in camel case, unlike jsonParserMember.
		// Using the other spelling here would throw JSONException.
		member.setLoginName(jo.getString("loginName"));
		member.setName(jo.getString("name"));
		member.setPhone(jo.getString("phone"));
		member.setPhoto(jo.getString("photo"));
		member.setEmail(jo.getString("email"));
		member.setProvince(jo.getString("province"));
		member.setCity(jo.getString("city"));
		member.setAddress(jo.getString("address"));
		member.setIsOrganization(jo.getInt("isOrganization"));
		member.setLoginNum(jo.getInt("loginNum"));
		member.setStatus(jo.getInt("status"));
		member.setRandomuuid(jo.getString("randomuuid"));
		return member;
	}
	/**
	 * 解析收藏数据源列表
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static List<Favourite> jsonParserFavouriteList(String jsonStr)
			throws JSONException
	{
		// Root key "favouriteList". Price is read as a double and repertory as an int.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("favouriteList");
		int jaSize = ja.length();
		List<Favourite> list = new ArrayList<Favourite>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Favourite favourite = new Favourite();
			favourite.setId(jo.getInt("id"));
			favourite.setLoginname(jo.getString("loginname"));
			favourite.setRelativeId(jo.getInt("relativeId"));
			favourite.setName(jo.getString("name"));
			favourite.setTitle(jo.getString("title"));
			favourite.setPrice(jo.getDouble("price"));
			favourite.setRepertory(jo.getInt("repertory"));
			favourite.setImg(jo.getString("img"));
			list.add(favourite);
		}
		return list;
	}
	/**
	 * 解析购物车列表
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static List<Cart> jsonParserCarList(String jsonStr) throws JSONException{
		// Root key "cartList". Each cart wraps a full product object, which is mapped field by
		// field exactly like jsonParserProduct.
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("cartList");
		int jaSize = ja.length();
		List<Cart> list = new ArrayList<Cart>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Cart cart = new Cart();
			cart.setId(jo.getInt("id"));
			cart.setLoginname(jo.getString("loginname"));
			cart.setSpecification(jo.getString("specification"));
			// getJSONObject throws if "product" is missing or JSON null, which ends the whole
			// list.
			JSONObject product = jo.getJSONObject("product");
			Product pdt = new Product();
			pdt.setId(product.getInt("id"));
			pdt.setName(product.getString("name"));
			pdt.setImg(product.getString("img"));
			pdt.setImages(product.getString("images"));
			pdt.setTitle(product.getString("title").trim());
			pdt.setFreight(Float.parseFloat(product.getString("freight")
					.equals("null") ? "0" : product.getString("freight")));
			pdt.setPrice(product.getDouble("price"));
			pdt.setPriceDanw(product.getString("priceDanw"));
			pdt.setAddOnePrice(Float.parseFloat(product.getString("addOnePrice")
					.equals("null") ? "0" : product.getString("addOnePrice")));
			pdt.setRepertoryPrice(product.getString("repertoryPrice"));
			pdt.setRepertory(product.getInt("repertory"));
			pdt.setSpecification(product.getString("specification"));
			pdt.setPl(product.getString("pl"));
			pdt.setRq(product.getString("rq"));
			pdt.setTd(product.getString("td"));
			pdt.setYl(product.getString("yl"));
			pdt.setSx(product.getString("sx"));
			pdt.setQt(product.getString("qt"));
			cart.setProduct(pdt);
			// quantity comes from the cart element itself, not from the nested product.
			cart.setQuantity(jo.getInt("quantity"));
			list.add(cart);
		}
		return list;
	}
	/**
	 * 解析优惠码数据源
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static PromoCode jsonParserPromoCodeList(String jsonStr) throws JSONException{
		// Starts as null so that the branch skipped below returns null. Callers must check for it.
		PromoCode code = null;
		// A response equal to this exact text is treated as no result and returns null without
		// parsing. Any other text goes to the JSON parser and throws if it is not an object with a
		// "return" object.
		if(!"没有改优惠码".equals(jsonStr)){
			JSONObject jsonobject = new JSONObject(jsonStr).getJSONObject("return");
			code = new PromoCode();
			code.setId(jsonobject.getInt("id"));
			// These float fields have no "null" substitution, so each must be numeric text; for
			// example, "0.1" gives 0.1f.
			code.setCommissionRate(Float.parseFloat(jsonobject.getString("commissionRate")));
			code.setCommissionStatus(jsonobject.getInt("commissionStatus"));
			code.setNutritionist(jsonobject.getString("nutritionist"));
			code.setNutritionistId(jsonobject.getInt("nutritionistId"));
			code.setPromoCode(jsonobject.getString("promoCode"));
			code.setPromoPrice(Float.parseFloat(jsonobject.getString("promoPrice")));
			code.setYouhui(Float.parseFloat(jsonobject.getString("youhui")));
		}
		return code;
	}
	/**
	 * 解析省份列表
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static Area jsonParserAreaList(String jsonStr) throws JSONException{
		// Reads one "area" object that holds both its own fields and a nested province array.
		JSONObject jsonobject = new JSONObject(jsonStr).getJSONObject("area");
		Area area = new Area();
		// A JSON null area becomes an empty string rather than the text "null".
		area.setArea(jsonobject.getString("area").equals("null")?"":jsonobject.getString("area"));
		area.setId(jsonobject.getInt("id"));
		area.setProvince(jsonobject.getString("province"));
		// price must be numeric text; unlike freight, there is no fallback to zero.
		area.setPrice(Float.parseFloat(jsonobject.getString("price")));
		// An empty provinceList still gives the area a non-null, empty list.
		JSONArray ja = jsonobject.getJSONArray("provinceList");
		int jaSize = ja.length();
		List<Province> provinceList = new ArrayList<Province>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			Province province = new Province();
			province.setId(jo.getInt("id"));
			province.setProvince(jo.getString("province"));
			provinceList.add(province);
		}
		area.setProvinceList(provinceList);
		return area;
	}
	/**
	 * 解析收货地址列表
	 * @param jsonStr Json数据源
	 * @return
	 * @throws JSONException 
	 */
	public static List<DeliverAddress> jsonParserDeliverAddressList(String jsonStr) throws JSONException{
		// The root key is spelled "listDeliverAddresse". isDefault is stored as the string
		// getString returns, so a JSON true arrives as the text "true".
		JSONArray ja = new JSONObject(jsonStr).getJSONArray("listDeliverAddresse");
		int jaSize = ja.length();
		List<DeliverAddress> list = new ArrayList<DeliverAddress>();
		for (int i = 0; i < jaSize; i++)
		{
			JSONObject jo = ja.getJSONObject(i);
			DeliverAddress deliverAddress = new DeliverAddress();
			deliverAddress.setAddress(jo.getString("address"));
			deliverAddress.setId(jo.getInt("id"));
			deliverAddress.setIsDefault(jo.getString("isDefault"));
			deliverAddress.setLoginname(jo.getString("loginname"));
			deliverAddress.setMobile(jo.getString("mobile"));
			deliverAddress.setReceiver(jo.getString("receiver"));
			deliverAddress.setProvince(jo.getString("province"));
			deliverAddress.setCity(jo.getString("city"));
			list.add(deliverAddress);
		}
		return list;
	}
}
