/*
 * Robolectric tests of the member's order list with its three tabs, an order's detail and a refund
 * request, run against the test server. Helpers post straight to the server's addOrder and
 * getOrder actions, so a test can add orders the screens must then show and can read back what a
 * screen sent. The UI path is openOrders, then tab, then openDetail, then openRefund, each step
 * waiting for or taking the screen the previous one started. Each list has a header row at
 * position 0, so every order index is shifted by one when it becomes a list position.
 */
package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldator.AppTestCase;
import com.taldator.modle.Orders;
import com.taldator.network.NetWork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order list (我的订单 and its tabs), the order detail and a refund request. */
public class OrderTest extends AppTestCase {
	/**
	 * Order number of the paid, shipped order the server holds for the member before any test adds
	 * one; rows and the refund's order are compared with it.
	 */
	private static final String SEEDED = "20240510093000001";

	/** An order made through the server's addOrder action, with the checkout's fields. */
	private static String addOrder(String memberId) throws Exception {
		// One item with a total of 56.0 and promo code YYS001, which the unshipped-detail test
		// reads back as 优惠码：YYS001 and ￥56.0元.
		Map<String, String> map = new HashMap<String, String>();
		map.put("orders.memberId", memberId);
		map.put("orders.receiver", "李四");
		map.put("orders.phone", "13800000002");
		map.put("orders.address", "江苏南京鼓楼区中山路2号");
		map.put("orders.promoCode", "YYS001");
		map.put("orders.totalMoney", "56.0");
		map.put("orderItemList[0].productId", "2");
		map.put("orderItemList[0].specification", "60片");
		map.put("orderItemList[0].quantity", "1");
		// The server's JSON answer carries the new order number under "return"; callers use it to
		// find that order's row.
		return new JSONObject(post("addOrder", map)).getString("return");
	}

	private static String post(String action, Map<String, String> map) throws Exception {
		// The action name is placed between "data!" and ".action", so "getOrder" calls
		// data!getOrder.action.
		return NetWork.postStringFromUrl("http://203.0.113.10/yygj/data/data!" + action + ".action", map).toString();
	}

	/** The server's getOrder answer for the seeded member's orders. */
	private static String membersOrders() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// The same member id that addOrder("1") sends, so orders added for "1" appear in this
		// answer.
		map.put("id", "1");
		return post("getOrder", map);
	}

	/** Logs in as the seeded member and opens 我的订单 from the user centre. */
	private static MyOrderActivity openOrders() {
		click(login(MEMBER, PASSWORD, false).findViewById(R.id.myorderLinearLayout));
		return next(MyOrderActivity.class);
	}

	/** Clicks a tab head and waits until its list holds the given number of orders. */
	private static ListView tab(MyOrderActivity host, int index, final int orders) {
		// Each tab is an embedded activity, so its list is looked up in the current local activity
		// after the click, not before.
		click(host.getTabHost().getTabWidget().getChildTabViewAt(index));
		final ListView list = (ListView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.orderListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getCount includes the header row: two orders means a count of 3, and no orders a
				// count of 1.
				return list.getCount() - 1 == orders;
			}
		});
		return list;
	}

	/** The row the list's adapter makes for an order (position 0 is MyListView's header row). */
	private static View row(ListView list, int order) {
		// A fresh row from the adapter does not depend on which children the list has laid out.
		return list.getAdapter().getView(order + 1, null, list);
	}

	private static OrderdetailActivity openDetail(ListView list, int order) {
		// Position and id are both order + 1 to skip the header row.
		list.performItemClick(row(list, order), order + 1, order + 1);
		return next(OrderdetailActivity.class);
	}

	private static ApplyrefundActivity openRefund(OrderdetailActivity detail) {
		click(detail.findViewById(R.id.orderdetail_button));
		return next(ApplyrefundActivity.class);
	}

	@Test
	public void orderListShowsTheMembersOrdersByTab() throws Exception {
		// The member now has the existing paid order and this unpaid one; the order added with an
		// empty member id must not appear.
		String unpaid = addOrder("1");
		addOrder("");
		MyOrderActivity host = openOrders();
		assertEquals("我的订单", text(host, R.id.tvTitle));

		// Tab 0 lists both, the existing paid order first and the new unpaid one second.
		ListView all = tab(host, 0, 2);
		View paidRow = row(all, 0), unpaidRow = row(all, 1);
		assertEquals(SEEDED, text(paidRow, R.id.myorder_orderSn));
		assertEquals("已支付(已发货)", text(paidRow, R.id.myorder_orderStatus));
		assertEquals("2024-05-10", text(paidRow, R.id.myorder_orderTime));
		assertEquals(unpaid, text(unpaidRow, R.id.myorder_orderSn));
		assertEquals("未支付", text(unpaidRow, R.id.myorder_orderStatus));
		// Only the unpaid status is drawn in red.
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		assertEquals(red, ((TextView) unpaidRow.findViewById(R.id.myorder_orderStatus)).getCurrentTextColor());
		assertTrue(red != ((TextView) paidRow.findViewById(R.id.myorder_orderStatus)).getCurrentTextColor());

		// Tab 1 holds only the unpaid order and tab 2 only the paid one.
		assertEquals(unpaid, text(row(tab(host, 1, 1), 0), R.id.myorder_orderSn));
		assertEquals(SEEDED, text(row(tab(host, 2, 1), 0), R.id.myorder_orderSn));
	}

	@Test
	public void unpaidOrdersRowReusedForAPaidOrderLosesTheRed() throws Exception {
		addOrder("1");
		ListView all = tab(openOrders(), 0, 2);
		// Row(all, 1) is the unpaid order's view at position 2; passing it as the convert view for
		// position 1 rebinds it to the paid order, whose status must not stay red.
		View reused = all.getAdapter().getView(1, row(all, 1), all); // the unpaid order's row, reused for the paid one
		assertEquals("已支付(已发货)", text(reused, R.id.myorder_orderStatus));
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		assertTrue(red != ((TextView) reused.findViewById(R.id.myorder_orderStatus)).getCurrentTextColor());
	}

	@Test
	public void emptyTabOpensTheNoDataDialogAndServerDownSaysLoadFailed() {
		MyOrderActivity host = openOrders();
		// Only the existing order is on the server, so tab 1 has nothing and must open the no-data
		// dialog.
		tab(host, 0, 1);
		click(host.getTabHost().getTabWidget().getChildTabViewAt(1));
		noDataDialog();

		// Stopping the server before tab 2 loads makes that load fail with the toast.
		server.stop();
		click(host.getTabHost().getTabWidget().getChildTabViewAt(2));
		waitForToast("数据加载失败");
	}

	@Test
	public void orderDetailShowsTheShippedOrderAndOpensRefund() {
		OrderdetailActivity detail = openDetail(tab(openOrders(), 0, 1), 0);
		View d = detail.getWindow().getDecorView();
		assertEquals("张三", text(d, R.id.orderdetail_name));
		assertEquals("13800000001", text(d, R.id.orderdetail_phone));
		assertEquals("浙江杭州西湖区文三路1号", text(d, R.id.orderdetail_address));
		LinearLayout items = (LinearLayout) d.findViewById(R.id.orderdetail_proudct);
		assertEquals(1, items.getChildCount());
		assertEquals("维生素C片", text(items.getChildAt(0), R.id.submitorder_productName));
		assertEquals("60片", text(items.getChildAt(0), R.id.submitorder_productguige));
		// The existing order has one item, two at 39.5, so the total below is 2 × 39.5 = 79.0,
		// with an empty promo code.
		assertEquals("x2", text(items.getChildAt(0), R.id.submitorder_productCount));
		assertEquals("￥39.5元", text(items.getChildAt(0), R.id.submitorder_productPrice));
		for (int i = 0; i < items.getChildCount(); i++) {
			final ImageView image = (ImageView) items.getChildAt(i).findViewById(R.id.submitorder_productImage);
			waitUntil(new Callable<Boolean>() { // the picture cached from the server, not the layout's placeholder
				public Boolean call() {
					return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription().startsWith("Bitmap for file:");
				}
			});
		}
		// A shipped order shows its courier and tracking number.
		assertEquals("快递公司：顺丰速运\n快递单号：SF1234567890", text(d, R.id.orderdetail_youfei));
		assertEquals("优惠码：\n合计：￥79.0元", text(d, R.id.orderdetail_promcode));

		ApplyrefundActivity refund = openRefund(detail);
		// The refund screen receives the whole order as the serializable extra "orders".
		assertEquals(SEEDED, ((Orders) refund.getIntent().getSerializableExtra("orders")).getOrderSn());
	}

	@Test
	public void unshippedOrderDetailHidesExpressAndShowsPromoCode() throws Exception {
		addOrder("1");
		OrderdetailActivity detail = openDetail(tab(openOrders(), 1, 1), 0);
		View d = detail.getWindow().getDecorView();
		assertEquals("李四", text(d, R.id.orderdetail_name));
		// The new, unshipped order hides the express block and shows the promo code addOrder sent.
		assertEquals(View.GONE, d.findViewById(R.id.orderdetail_youfei).getVisibility());
		assertEquals("优惠码：YYS001\n合计：￥56.0元", text(d, R.id.orderdetail_promcode));
	}

	@Test
	public void refundRequestIsKeptWithTheOrder() throws Exception {
		ApplyrefundActivity refund = openRefund(openDetail(tab(openOrders(), 0, 1), 0));
		type(refund, R.id.applyrefund_alipay, "zhangsan@alipay.com");
		type(refund, R.id.applyrefund_name, "张三");
		type(refund, R.id.applyrefund_note, "包装破损");
		// The submit action sits on the tvmxi view.
		click(refund.findViewById(R.id.tvmxi));
		waitForToast("申请退款成功");

		// Reads the refund stored with the member's first order from getOrder's "Order" array; it
		// is the only order in this test.
		JSONObject kept = new JSONObject(membersOrders()).getJSONArray("Order").getJSONObject(0).getJSONObject("refund");
		assertEquals("zhangsan@alipay.com", kept.getString("alipay"));
		assertEquals("张三", kept.getString("alipayName"));
		assertEquals("包装破损", kept.getString("note"));
	}

	@Test
	public void refundForAnOrderTheServerNoLongerHoldsSaysNoSuchOrder() throws Exception {
		addOrder("1");
		ApplyrefundActivity refund = openRefund(openDetail(tab(openOrders(), 1, 1), 0));
		// Resetting the server drops the order just added, so the refund names an order the server
		// no longer has and must end in 不存在该订单.
		server.reset();
		type(refund, R.id.applyrefund_alipay, "lisi@alipay.com");
		click(refund.findViewById(R.id.tvmxi));
		waitForToast("不存在该订单");
	}
}
