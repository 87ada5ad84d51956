/*
 * Builds and submits an order from a cart list passed in the intent. Running state lives in
 * fields: the chosen DeliverAddress, the shipping fee youfei looked up by province, the discount
 * youhui with its validated promoCode, and toallPrice, which showToall recomputes after every
 * change. The address and the promo code come back through onActivityResult from other screens;
 * each starts a background lookup that updates the total when it finishes. SubmitTask posts the
 * order with indexed item fields. On success it shows the returned order number in DialogActivity
 * and clears the local cart for non-members.
 */
package com.taldator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karl.view.MyListView;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.CartService;
import com.taldator.modle.Area;
import com.taldator.modle.Cart;
import com.taldator.modle.DeliverAddress;
import com.taldator.modle.PromoCode;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//提交订单页面
public class SubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout addressLayout;
	private TextView tvName, tvPhone, tvAddress;
	private MyListView mListView;
	private TextView tvYoufei;
	private LinearLayout codeLayout;
	private TextView tvPromcode;
	private TextView tvToall;
	private Button submitButton;

	/**
	 * Must come from the launching intent under the key cart: showToall, the adapter and
	 * SubmitTask all iterate it.
	 */
	private List<Cart> cartList;// 传入的购物车
	private DeliverAddress deliverAddress;// 收货地址
	/**
	 * Reset to 0 whenever a new address is chosen, so the total leaves out shipping until
	 * GetAreaTask returns the fee for that province.
	 */
	private float youfei;// 运费
	/**
	 * Cleared together with promoCode whenever a new code is picked. Both are set only when
	 * GetPromoCodeTask gets a PromoCode back, so the promoCode field never holds a code the server
	 * did not return.
	 */
	private float youhui;// 优惠
	private String promoCode = "";// 有效的优惠码
	/**
	 * Rounded to two decimals by showToall and sent as orders.totalMoney.
	 */
	private double toallPrice;
	private CartService cartService;
	private boolean judgeInternet;

	@SuppressWarnings("unchecked")
	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_submitorder,
				null);
		layoutContent.addView(convertView);
		cartService = new CartService(context);
		cartList = (List<Cart>) getIntent().getSerializableExtra("cart");
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("提交订单");
		addressLayout = (LinearLayout) findViewById(R.id.LinearLayoutTop);
		tvName = (TextView) findViewById(R.id.submitorder_name);
		tvPhone = (TextView) findViewById(R.id.submitorder_phone);
		tvAddress = (TextView) findViewById(R.id.submitorder_address);
		mListView = (MyListView) findViewById(R.id.submitorder_product);
		mListView.setAdapter(new SubmitOrderAdapter(context, cartList));
		tvYoufei = (TextView) findViewById(R.id.submitorder_youfei);
		codeLayout = (LinearLayout) findViewById(R.id.submitorder_codeLinearLayout);
		tvPromcode = (TextView) findViewById(R.id.submitorder_promcode);
		tvToall = (TextView) findViewById(R.id.submitorder_toall);
		submitButton = (Button) findViewById(R.id.submitorder_button);
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		codeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The first total counts items only, because shipping and discount start at 0.
		showToall();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.LinearLayoutTop:
			// The request codes differ, but onActivityResult branches on the returned type extra,
			// not on the request code.
			Intent intent = new Intent();
			// 会员从服务器地址中选择，游客填写本机地址
			if (isMember()) {
				intent.setClass(context, ChooseAddressActivity.class);
				startActivityForResult(intent, 1);
			} else {
				intent.setClass(context, AddressdetailActivity1.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.submitorder_codeLinearLayout:
			Intent intent2 = new Intent();
			intent2.setClass(context, PromoCodeActivity.class);
			startActivityForResult(intent2, 2);
			break;
		case R.id.submitorder_button:
			// Only the address is required; with no validated code, promoCode is sent as an empty
			// string.
			if (deliverAddress == null) {
				ToastSingle.showToast(context, "请选择收货地址");
			} else {
				new SubmitTask().execute();
				LoadingDialog.obtainLoadingDialog(context).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, because data is read below without a null check.
		if (resultCode != RESULT_OK) {
			return;
		}
		// type "1" 会员地址, "3" 游客地址, "2" 优惠码
		if ("2".equals(data.getStringExtra("type"))) {
			// The picker can return the literal 未使用优惠码. The discount is cleared and the total
			// redrawn before any lookup, so a failed or skipped lookup leaves no old discount in
			// place.
			String code = data.getStringExtra("code");
			promoCode = "";
			youhui = 0;
			tvPromcode.setText(code);
			showToall();
			if (!"未使用优惠码".equals(code)) {
				new GetPromoCodeTask(code).execute();
				LoadingDialog.obtainLoadingDialog(context).show();
			}
		} else {
			// Any type other than 2 is treated as an address, which covers both 1 and 3.
			deliverAddress = (DeliverAddress) data
					.getSerializableExtra("address");
			tvName.setText(deliverAddress.getReceiver());
			tvPhone.setText(deliverAddress.getMobile());
			tvAddress.setText(getAddress());
			// The old fee is dropped at once. For example, items worth 100 with an old fee of 10
			// show 100.0 until the new province's fee arrives.
			youfei = 0;
			showToall();
			new GetAreaTask(deliverAddress.getProvince()).execute();
			LoadingDialog.obtainLoadingDialog(context).show();
		}
	}

	// 已登录的会员（type "1"），其余按游客处理
	private boolean isMember() {
		return !getLoginName().equals("")
				&& sharedPreferences.getString("type", "").equals("1");
	}

	/**
	 * Joined without separators; the same string is displayed and sent as orders.address.
	 */
	private String getAddress() {
		return deliverAddress.getProvince() + deliverAddress.getCity()
				+ deliverAddress.getAddress();
	}

	/**
	 * 所选规格的单价：规格与价格按下标对应
	 */
	private double getPrice(Cart cart) {
		// Both arrays come from comma-separated product fields. For example, specification
		// 500g,1kg with prices 30,55 and a cart specification of 1kg gives 55.0.
		String specification[] = cart.getProduct().getSpecification().trim()
				.split(",");
		String repertoryprice[] = cart.getProduct().getRepertoryPrice().trim()
				.split(",");
		for (int j = 0; j < specification.length; j++) {
			if (cart.getSpecification().trim().equals(specification[j].trim())) {
				return Double.valueOf(repertoryprice[j]);
			}
		}
		// When no specification matches, the item is priced at 0, both in its row and in the
		// total.
		return 0;
	}

	// 合计 = 商品 + 运费 - 优惠
	private void showToall() {
		double toall = 0;
		for (Cart cart : cartList) {
			toall = toall + getPrice(cart) * cart.getQuantity();
		}
		// Rounded to cents. For example, 2 items at 19.99 (39.98) plus shipping 8 minus discount 5
		// gives 42.98; Math.round of 4298 divided by 100.0 is 42.98.
		toallPrice = Math.round((toall + youfei - youhui) * 100) / 100.0;
		tvYoufei.setText("￥" + youfei + "元");
		tvToall.setText("￥" + toallPrice + "元");
	}

	/**
	 * Uses the same getPrice rule as showToall, so row prices and the total always agree.
	 */
	class SubmitOrderAdapter extends BaseAdapter {
		private Context context;
		private List<Cart> list;
		private LayoutInflater mInflater;

		public SubmitOrderAdapter(Context context, List<Cart> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and kept in a ViewHolder stored as the
			// tag; recycled rows reuse that holder.
			if (convertView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.submitorder_item, null);
				holder.productImage = (ImageView) convertView
						.findViewById(R.id.submitorder_productImage);
				holder.productName = (TextView) convertView
						.findViewById(R.id.submitorder_productName);
				holder.productguige = (TextView) convertView
						.findViewById(R.id.submitorder_productguige);
				holder.productCount = (TextView) convertView
						.findViewById(R.id.submitorder_productCount);
				holder.productPrice = (TextView) convertView
						.findViewById(R.id.submitorder_productPrice);
				holder.productToallPrice = (TextView) convertView
						.findViewById(R.id.submitorder_productToallPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Cart cart = list.get(postion);
			double price = getPrice(cart);
			holder.productName.setText(cart.getProduct().getName());
			holder.productguige.setText(cart.getSpecification());
			holder.productCount.setText("x" + cart.getQuantity());
			holder.productPrice.setText("￥" + price + "元");
			holder.productToallPrice.setText("￥"
					+ Math.round(price * cart.getQuantity() * 100) / 100.0
					+ "元");
			// The image is set only when the task returns a drawable; on failure the view keeps
			// whatever it showed before.
			new GetImageTask(holder.productImage, cart.getProduct().getImg())
					.execute();
			return convertView;
		}

		public class ViewHolder {
			private ImageView productImage;
			private TextView productName, productguige, productCount,
					productPrice, productToallPrice;
		}
	}

	// 商品图片：从服务器取，缓存在SD卡（订单详情也用它）
	static class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private ImageView productImage;
		private String Image;

		public GetImageTask(ImageView productImage, String Image) {
			this.productImage = productImage;
			this.Image = Image;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... arg0) {
			BitmapDrawable drawable = null;
			try {
				// Being static, the task holds no activity, so it takes the context for the
				// network check, and the resources for decoding, from the ImageView.
				if (NetWork.checkNetWorkStatus(productImage.getContext())) {
					// Product images come from the nutritiou folder and are cached under the MD5
					// of the full URL, the same scheme the nutritionist photos use.
					String imageUrl = "http://203.0.113.10/yygj/file/nutritiou/"
							+ Image;
					String imagePath = Environment.getExternalStorageDirectory()
							+ "/yygj/" + FileUtil.md5(imageUrl);
					if (!FileUtil.fileIsExists(imagePath)) {
						Bitmap result = FileUtil.getHttpBitmap(imageUrl);
						FileUtil.saveBitmap2SD(imagePath, result);
					}
					drawable = FileUtil.readBitmap(productImage.getResources(), imagePath);
				}
			} catch (Exception e) {
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			// A null result, from being offline or from a failed download or read, leaves the
			// ImageView unchanged.
			if (result != null) {
				productImage.setImageDrawable(result);
			}
		}
	}

	// 按收货省份取运费
	private class GetAreaTask extends AsyncTask<Void, Void, Area> {
		private String province;

		public GetAreaTask(String province) {
			this.province = province;
		}

		@Override
		protected Area doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("province", province);
			Area result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!getArea.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// The reply is parsed into a single Area for the province, and its price
					// becomes the shipping fee.
					result = JsonParserFactory.jsonParserAreaList(jsonStr
							.toString());
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Area result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (result != null) {
					// youfei changes only on success; on failure it stays 0 from the address
					// change, so the total leaves out shipping.
					youfei = result.getPrice();
					showToall();
				} else {
					ToastSingle.showToast(context, "运费获取失败");
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			}
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	// 验证优惠码
	private class GetPromoCodeTask extends AsyncTask<Void, Void, PromoCode> {
		private String code;
		/**
		 * Set only when the request or the parse throws, so onPostExecute can tell a load failure
		 * from an unknown code, which returns null without an exception.
		 */
		private boolean fail;

		public GetPromoCodeTask(String code) {
			this.code = code;
		}

		@Override
		protected PromoCode doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("promoCode", code);
			PromoCode result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findPromoCode.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					result = JsonParserFactory.jsonParserPromoCodeList(jsonStr
							.toString());
				}
			} catch (Exception e) {
				fail = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(PromoCode result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (result != null) {
					// The code stored here is the one the server returned, and the label shows the
					// code followed by its discount.
					promoCode = result.getPromoCode();
					youhui = result.getYouhui();
					tvPromcode.setText(promoCode + " 优惠" + youhui + "元");
					showToall();
				} else {
					ToastSingle.showToast(context, fail ? "数据加载失败"
							: "没有该优惠码");
					// The label goes back to the no-code text; promoCode and youhui were already
					// cleared in onActivityResult.
					tvPromcode.setText("未使用优惠码");
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				tvPromcode.setText("未使用优惠码");
			}
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	// 提交订单
	private class SubmitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Non-members send an empty memberId.
			map.put("orders.memberId",
					isMember() ? sharedPreferences.getString("id", "") : "");
			map.put("orders.receiver", deliverAddress.getReceiver());
			map.put("orders.phone", deliverAddress.getMobile());
			map.put("orders.address", getAddress());
			map.put("orders.promoCode", promoCode);
			// The total computed on the device is sent as it is.
			map.put("orders.totalMoney", String.valueOf(toallPrice));
			// Items are sent as indexed form fields in cart order, for example
			// orderItemList[0].productId, orderItemList[0].specification and
			// orderItemList[0].quantity, then [1] and so on.
			for (int i = 0; i < cartList.size(); i++) {
				map.put("orderItemList[" + i + "].productId", cartList.get(i)
						.getProduct().getId() + "");
				map.put("orderItemList[" + i + "].specification", cartList
						.get(i).getSpecification());
				map.put("orderItemList[" + i + "].quantity", cartList.get(i)
						.getQuantity() + "");
			}
			String ordersSn = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addOrder.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// The order number is the reply's return field; a reply without that field
					// throws, and ordersSn stays null.
					ordersSn = new JSONObject(jsonStr.toString())
							.getString("return");
				}
			} catch (Exception e) {
			}
			return ordersSn;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before branching, so the dialog closes on every outcome.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
			if (judgeInternet) {
				if (result != null) {
					// 游客的购物车在本机，下单后清空
					if (!isMember()) {
						cartService.delete();
					}
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "ordersSn");
					intent.putExtra("text", result);
					startActivity(intent);
					finish();
				} else {
					ToastSingle.showToast(context, "订单提交失败");
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			}
		}
	}
}
