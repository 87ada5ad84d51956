/*
 * Robolectric tests that drive the shopping screens by clicking real views and reading their text.
 * Each test starts from home(...) or a login, moves screen to screen with next(...), and checks
 * what each screen shows. Some tests check what the server keeps by posting to its data actions
 * through ask(...). A guest's cart is read back on the device through CartService, while a
 * member's cart is checked on the server. Lists fill in asynchronously, so rows(...) and
 * waitForText(...) poll until the data is shown before a test reads or clicks it.
 */
package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldator.AppTestCase;
import com.taldator.downapk.CartService;
import com.taldator.modle.Cart;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Categories, product detail, favourites, cart and checkout. */
public class ShoppingTest extends AppTestCase {
	/**
	 * Waits until the list has at least count rows in both its laid-out children and its adapter.
	 * The adapter can hold items before the views exist, and callers use getChildAt, which needs
	 * laid-out views. For the header-wrapped cart, order and address lists, the header counts, so
	 * two items need count 3.
	 */
	private static void rows(final AdapterView<?> list, final int count) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() >= count && list.getAdapter().getCount() >= count;
			}
		});
	}

	/** The home screen (a guest's, or a member's after logging in) with its products shown. */
	private static MainActivity home(boolean member) {
		// A member logs in through login(...), then presses the home tab on the returned screen. A
		// guest just starts the app.
		MainActivity main;
		if (member) {
			click(login(MEMBER, PASSWORD, false).findViewById(R.id.lilyHome));
			main = next(MainActivity.class);
		} else {
			main = startApp();
		}
		// Waits for the first product so that callers can click into the list right away.
		rows((AdapterView<?>) main.findViewById(R.id.index_listview), 1);
		return main;
	}

	/**
	 * The position is the grid's own position. Waiting for position + 1 rows makes sure that
	 * getChildAt(position) is not null.
	 */
	private static ShopDetailActivity product(MainActivity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.index_listview);
		rows(grid, position + 1);
		// The same number is passed as both the position and the id of the clicked item.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(ShopDetailActivity.class);
	}

	/**
	 * A down at x = 200 followed by an up at x = 100 on the same row is a leftward move of 100
	 * pixels with no MOVE events. The tests then expect the row's delete button to show.
	 */
	private static void swipe(View row) {
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	/** Asks the stand-in server directly, to see what it keeps. */
	private static String ask(String action, String... kv) throws Exception {
		// The kv arguments alternate key, value. An odd count throws
		// ArrayIndexOutOfBoundsException at kv[i + 1].
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		// The action name goes between "data!" and ".action", so "takeCart" posts to
		// data!takeCart.action. The reply is compared as text, with "[]" meaning an empty list.
		return NetWork.postStringFromUrl("http://203.0.113.10/yygj/data/data!" + action + ".action", map).toString();
	}

	@Test
	public void categoriesListOnlyTheirTypeAndOpenDetail() {
		MainActivity main = home(false);
		click(main.findViewById(R.id.lv_organization_bt));
		assertEquals("机构购买", text(next(MyFamliyActivity.class), R.id.tvTitle));
		click(main.findViewById(R.id.lv_famliy_bt));
		MyFamliyActivity family = next(MyFamliyActivity.class);
		assertEquals("家庭购买", text(family, R.id.tvTitle));
		String[] names = { "维生素C片", "钙镁锌片", "深海鱼油软胶囊", "蛋白质粉", "电子血压计", "血糖仪", "电子体温计", "家用制氧机" };
		for (int tab = 0; tab < 2; tab++) {
			family.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
			Activity cal = family.getLocalActivityManager().getCurrentActivity();
			assertTrue(cal instanceof CalProductActivity);
			AdapterView<?> grid = (AdapterView<?>) cal.findViewById(R.id.index_listview);
			rows(grid, 4);
			// Exactly four items, not at least four, shows that the list holds only its own type.
			assertEquals(4, grid.getAdapter().getCount());
			for (int i = 0; i < 4; i++)
				assertEquals(names[tab * 4 + i], text(grid.getChildAt(i), R.id.productTitle));
			if (tab == 1) {
				grid.performItemClick(grid.getChildAt(1), 1, 1);
				assertEquals("血糖仪", text(next(ShopDetailActivity.class), R.id.productdetail_name));
			}
		}
	}

	@Test
	public void leavingACategoryWhileItLoadsDoesNotCrash() throws Exception {
		// setup() runs create, start and resume, which starts the category's load in the
		// background.
		ActivityController<CalProductActivity> category = Robolectric
				.buildActivity(CalProductActivity.class, new Intent().putExtra("TYPE", "1")).setup();
		// Polls for up to 500 × 20 ms, that is 10 s, while the main looper stays idle.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20); // until the task's result waits for the main thread
		// The activity is torn down before its queued result runs. The test passes if handling
		// that result afterwards throws nothing.
		category.pause().stop().destroy();
		settle();
	}

	@Test
	public void productDetailShowsItsDataSpecificationsQuantityAndConsult() {
		ShopDetailActivity d = product(home(false), 0);
		assertEquals("维生素C片", text(d, R.id.productdetail_name));
		assertEquals("补充维生素C，增强抵抗力", text(d, R.id.productdetail_title));
		assertEquals("200", text(d, R.id.productdetail_repertory));
		int[] ids = { R.id.tv_shopdetail_pl, R.id.tv_shopdetail_rq, R.id.tv_shopdetail_td, R.id.tv_shopdetail_yl,
				R.id.tv_shopdetail_sx, R.id.tv_shopdetail_qt };
		String[] texts = { "维生素C、淀粉", "成人", "咀嚼片，酸甜口味", "每日1片", "保质期24个月", "置阴凉干燥处" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(d, ids[i]));
		twoDotsFollowPager(d);

		// The specification checkboxes: the checked one cannot be clicked, so it cannot be
		// unchecked, and checking the other one frees it. The price follows the chosen
		// specification: 39.5 for the first, 72.0 for the second.
		LinearLayout boxes = (LinearLayout) d.findViewById(R.id.linearCheckbox);
		CheckBox first = (CheckBox) boxes.getChildAt(0), second = (CheckBox) boxes.getChildAt(1);
		assertEquals(2, boxes.getChildCount());
		assertEquals("60片", first.getText().toString());
		assertTrue(first.isChecked() && !first.isClickable() && !second.isChecked());
		assertEquals("￥39.5元", text(d, R.id.productdetail_price));
		click(second);
		assertTrue(second.isChecked() && !second.isClickable() && !first.isChecked() && first.isClickable());
		assertEquals("￥72.0元", text(d, R.id.productdetail_price));

		// Decreasing at 1 leaves 1, the lowest quantity. Two increases then give 3, and one
		// decrease gives 2.
		click(d.findViewById(R.id.jian));
		assertEquals("1", text(d, R.id.et_value));
		click(d.findViewById(R.id.jia));
		click(d.findViewById(R.id.jia));
		assertEquals("3", text(d, R.id.et_value));
		click(d.findViewById(R.id.jian));
		assertEquals("2", text(d, R.id.et_value));

		click(d.findViewById(R.id.tl_yyzx));
		next(NutritionistActivity.class);
	}

	@Test
	public void favouriteOnceThenRepeat() {
		// The second favourite of the same product gives a different toast, so the server keeps
		// one favourite per product for a member.
		ShopDetailActivity d = product(home(true), 2);
		click(d.findViewById(R.id.iv_favourite));
		waitForToast("收藏成功");
		click(d.findViewById(R.id.iv_favourite));
		waitForToast("重复添加");
	}

	@Test
	public void favouriteAsGuestFails() {
		click(product(home(false), 2).findViewById(R.id.iv_favourite));
		waitForToast("收藏失败");
	}

	@Test
	public void favouritesListOpensAProductAndDeletes() throws Exception {
		UserCenterActivity centre = login(MEMBER, PASSWORD, false);
		click(centre.findViewById(R.id.favouriteLayout));
		// The favourites screen is first opened while the list is empty, to check that the empty
		// view shows.
		final FavouriteActivity empty = next(FavouriteActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.favouriteEmpt).getVisibility() == View.VISIBLE; // 暂无收藏
			}
		});
		// The clicks go to the user centre's views even though another screen is in front, which
		// works because click(...) acts on the view directly.
		click(centre.findViewById(R.id.lilyHome));
		click(product(next(MainActivity.class), 2).findViewById(R.id.iv_favourite));
		waitForToast("收藏成功");

		click(centre.findViewById(R.id.favouriteLayout));
		FavouriteActivity fav = next(FavouriteActivity.class);
		ListView list = (ListView) fav.findViewById(R.id.favouriteListView);
		rows(list, 1);
		// Once a favourite exists, the empty view is hidden again.
		assertEquals(View.GONE, fav.findViewById(R.id.favouriteEmpt).getVisibility());
		View row = list.getChildAt(0);
		assertEquals("深海鱼油软胶囊", text(row, R.id.favouriteTitle));
		assertEquals("￥88.0元", text(row, R.id.favouritePrice));
		click(row);
		assertEquals("深海鱼油软胶囊", text(next(ShopDetailActivity.class), R.id.productdetail_name));

		swipe(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cardelete).getVisibility());
		click(row.findViewById(R.id.cardelete));
		waitForToast("删除成功");
		// The delete removes the row from the adapter, and the server's favourites list comes back
		// empty.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("[]", ask("getFavourite", "loginname", MEMBER));
	}

	/** Binds a row view to item 0 and, recycled as a list does, to item 1; the first picture arrives last. */
	private static void recycledRowShowsItsOwnPicture(ListAdapter adapter, ViewGroup list, int imageId, String img)
			throws Exception {
		// AsyncTasks started by getView are only collected here, so none of them run before both
		// bindings are done.
		final List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				tasks.add(task);
			}
		});
		View row = adapter.getView(0, null, list);
		// Passing row as convertView rebinds the same view to item 1, as a list does when it
		// recycles a row.
		adapter.getView(1, row, list);
		// Resetting the executor to null lets later AsyncTasks run as usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Runs the collected tasks newest first, so item 1's picture arrives before item 0's. Each
		// task runs on its own thread, which is joined before settle() so that its result reaches
		// the main thread in that order.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			Thread task = new Thread(tasks.get(i));
			task.start();
			task.join();
			settle();
		}
		// The row now stands for item 1, so it must show item 1's picture even though item 0's
		// arrived last.
		Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(imageId)).getDrawable()).getBitmap();
		String want = FileUtil.md5("http://203.0.113.10/yygj/file/nutritiou/" + img);
		// The created-from path matches only if the shown bitmap came from the file named by the
		// md5 of item 1's image URL.
		assertTrue(shadowOf(shown).getCreatedFromPath().endsWith(want));
	}

	@Test
	public void recycledRowsShowTheirOwnPictures() throws Exception {
		// Seeds two favourites and two cart rows for the member on the server, so that each list
		// has two items to recycle between.
		ask("addFavourite", "favourite.loginname", MEMBER, "favourite.relativeId", "1");
		ask("addFavourite", "favourite.loginname", MEMBER, "favourite.relativeId", "2");
		for (String product : new String[] { "1", "2" })
			ask("addCart", "productId", product, "cart.loginname", MEMBER, "cart.specification", "60片", "cart.quantity", "1");
		UserCenterActivity centre = login(MEMBER, PASSWORD, false);
		click(centre.findViewById(R.id.favouriteLayout));
		ListView list = (ListView) next(FavouriteActivity.class).findViewById(R.id.favouriteListView);
		rows(list, 2);
		recycledRowShowsItsOwnPicture(list.getAdapter(), list, R.id.favouriteImage, "p2.png");

		click(centre.findViewById(R.id.lilyCar));
		list = (ListView) next(SubmitCarActivity.class).findViewById(R.id.submitCarListView);
		rows(list, 3);
		// The adapter is unwrapped so that getView positions 0 and 1 are cart items rather than
		// the header row.
		ListAdapter cart = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		recycledRowShowsItsOwnPicture(cart, list, R.id.car_productImage, "p2.png");
	}

	@Test
	public void guestCartKeepsOneRowPerSpecificationAndLists() throws Exception {
		MainActivity main = home(false);
		ShopDetailActivity d = product(main, 0);
		// Traced: the first add is the first specification with quantity 1. After one increase,
		// the second add of the same specification adds 2, giving 3. Checking the second
		// specification and adding with quantity still 2 makes a new row. So the cart holds "60片
		// 3" and "120片 2".
		click(d.findViewById(R.id.shopdetailsubmitcarLayout));
		assertEquals("成功添加到购物车。", toast());
		click(d.findViewById(R.id.jia));
		click(d.findViewById(R.id.shopdetailsubmitcarLayout));
		click(((LinearLayout) d.findViewById(R.id.linearCheckbox)).getChildAt(1));
		click(d.findViewById(R.id.shopdetailsubmitcarLayout));
		List<Cart> cart = new CartService(d).getDataList();
		assertEquals(2, cart.size());
		assertEquals("60片 3", cart.get(0).getSpecification() + " " + cart.get(0).getQuantity());
		assertEquals("120片 2", cart.get(1).getSpecification() + " " + cart.get(1).getQuantity());

		click(main.findViewById(R.id.lilyCar));
		SubmitCarActivity car = next(SubmitCarActivity.class);
		ListView list = (ListView) car.findViewById(R.id.submitCarListView);
		rows(list, 3);
		// Position 2 is the second cart item, because position 0 is the header.
		assertEquals("￥72元", text(list.getChildAt(2), R.id.car_productprice));
		assertEquals("2", text(list.getChildAt(2), R.id.car_productcount));
		assertEquals("262.5元", text(car, R.id.car_toallPrice)); // 39.5 × 3 + 72 × 2
		click(list.getChildAt(1));
		assertEquals("维生素C片", text(next(ShopDetailActivity.class), R.id.productdetail_name));
		click(car.findViewById(R.id.car_button)); // 结算
		// Checkout passes both device cart rows on to the order screen in the "cart" extra.
		assertEquals(2, ((List<?>) next(SubmitOrderActivity.class).getIntent().getSerializableExtra("cart")).size());

		// A guest's delete takes the row off the device and leaves the server's cart row of the same id alone.
		ask("addCart", "productId", "1", "cart.loginname", MEMBER, "cart.specification", "60片", "cart.quantity", "1");
		// Position 1 is the first cart item, the first-specification row.
		View row = list.getChildAt(1);
		swipe(row);
		click(row.findViewById(R.id.cardelete));
		waitForToast("删除成功");
		assertEquals(1, new CartService(car).getDataList().size());
		assertTrue(ask("takeCart", "loginname", MEMBER).contains("60片"));
	}

	@Test
	public void memberCartOnServerListsAndDeletes() throws Exception {
		MainActivity main = home(true);
		// Second product, second specification, quantity 2. For a member the add goes to the
		// server, and the device cart stays empty.
		ShopDetailActivity d = product(main, 1);
		click(((LinearLayout) d.findViewById(R.id.linearCheckbox)).getChildAt(1));
		click(d.findViewById(R.id.jia));
		click(d.findViewById(R.id.shopdetailsubmitcarLayout));
		waitForToast("添加购物车成功");
		assertTrue(new CartService(d).getDataList().isEmpty());

		click(main.findViewById(R.id.lilyCar));
		SubmitCarActivity car = next(SubmitCarActivity.class);
		ListView list = (ListView) car.findViewById(R.id.submitCarListView);
		// Two rows here are the header and the one server cart line.
		rows(list, 2);
		View row = list.getChildAt(1);
		assertEquals("钙镁锌片", text(row, R.id.car_productname));
		assertEquals("￥89元", text(row, R.id.car_productprice));
		// The total is the price of 89 times 2.
		assertEquals("178.0元", text(car, R.id.car_toallPrice));
		click(row);
		assertEquals("钙镁锌片", text(next(ShopDetailActivity.class), R.id.productdetail_name));

		// Deleting the member's row empties the cart on the server as well.
		swipe(row);
		click(row.findViewById(R.id.cardelete));
		waitForToast("删除成功");
		assertEquals("[]", ask("takeCart", "loginname", MEMBER));
	}

	@Test
	public void memberChecksOutWithAddressAndPromoCode() throws Exception {
		ShopDetailActivity d = product(home(true), 0);
		// One increase makes the quantity 2. Buying now opens the order with this single line,
		// which sits at position 1 after the header.
		click(d.findViewById(R.id.jia));
		click(d.findViewById(R.id.shopdetailsubmitorderLayout));
		SubmitOrderActivity order = next(SubmitOrderActivity.class);
		ListView lines = (ListView) order.findViewById(R.id.submitorder_product);
		rows(lines, 2);
		View line = lines.getChildAt(1);
		int[] ids = { R.id.submitorder_productName, R.id.submitorder_productguige, R.id.submitorder_productCount,
				R.id.submitorder_productPrice, R.id.submitorder_productToallPrice };
		String[] texts = { "维生素C片", "60片", "x2", "￥39.5元", "￥79.0元" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(line, ids[i]));
		assertEquals("￥79.0元", text(order, R.id.submitorder_toall));

		click(order.findViewById(R.id.LinearLayoutTop));
		ChooseAddressActivity choose = next(ChooseAddressActivity.class);
		ListView addresses = (ListView) choose.findViewById(R.id.adressListView);
		rows(addresses, 2);
		// Picks the list's position 1, the first address after the header, then returns to the
		// order.
		addresses.performItemClick(addresses.getChildAt(1), 1, 1);
		back(order, choose);
		assertEquals("张三 13800000001 浙江杭州西湖区文三路1号", text(order, R.id.submitorder_name) + " "
				+ text(order, R.id.submitorder_phone) + " " + text(order, R.id.submitorder_address));
		// The freight shows only after the address has been applied, so it is polled for.
		waitForText(order, R.id.submitorder_youfei, "￥8.0元");

		promo(order, "YYS001");
		waitForText(order, R.id.submitorder_toall, "￥77.0元"); // 79 + 8 − 10
		assertEquals("YYS001 优惠10.0元", text(order, R.id.submitorder_promcode));

		// Submitting shows DialogActivity flagged "ordersSn", with the order number as its
		// message. The server's order must carry that number, the discounted total and the code,
		// and the member's server cart must be empty afterwards.
		click(order.findViewById(R.id.submitorder_button));
		DialogActivity done = next(DialogActivity.class);
		assertEquals("ordersSn", done.getIntent().getStringExtra("flag"));
		String sn = text(done, R.id.rllyMessage);
		String orders = ask("getOrder", "id", "1");
		assertTrue(orders, orders.contains("\"orderSn\":\"" + sn + "\""));
		assertTrue(orders.contains("\"totalMoney\":\"77.0\"") && orders.contains("\"promoCode\":\"YYS001\""));
		assertEquals("[]", ask("takeCart", "loginname", MEMBER));
	}

	/** Types a promo code on PromoCodeActivity (opened from the order's row) and confirms it. */
	private static void promo(SubmitOrderActivity order, String code) {
		// Clicking the code field before typing into it comes first, ahead of confirming with
		// tvmxi. back(...) then returns to the order so that it can apply the code.
		click(order.findViewById(R.id.submitorder_codeLinearLayout));
		PromoCodeActivity promo = next(PromoCodeActivity.class);
		click(promo.findViewById(R.id.order_select_promoCode));
		type(promo, R.id.order_select_promoCode, code);
		click(promo.findViewById(R.id.tvmxi));
		back(order, promo);
	}

	/**
	 * Polls because totals and freight change only after asynchronous lookups finish.
	 */
	private static void waitForText(final Activity a, final int id, final String want) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		});
	}

	@Test
	public void guestChecksOutWithTheAddressOnTheDevice() {
		// A guest has no stored addresses, so the address row opens the address form,
		// AddressdetailActivity1, instead of the chooser.
		ShopDetailActivity d = product(home(false), 2);
		click(d.findViewById(R.id.shopdetailsubmitorderLayout));
		SubmitOrderActivity order = next(SubmitOrderActivity.class);
		assertEquals("￥88.0元", text(order, R.id.submitorder_toall));

		click(order.findViewById(R.id.LinearLayoutTop));
		AddressdetailActivity1 address = next(AddressdetailActivity1.class);
		// Confirms once before any field is filled in. The test goes on either way, and success is
		// checked only after the fields and the province are set.
		click(address.findViewById(R.id.tvmxi));
		type(address, R.id.edit_receiver, "李四");
		type(address, R.id.edit_phone, "13700000002");
		type(address, R.id.edit_adress, "海淀区中关村1号");
		click(address.findViewById(R.id.regist2_province));
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(4);
		click(wheels.findViewById(R.id.btn_confirm));
		click(address.findViewById(R.id.tvmxi));
		assertEquals("添加成功", toast());
		back(order, address);
		assertEquals("李四", text(order, R.id.submitorder_name));
		assertEquals("北京北京海淀区中关村1号", text(order, R.id.submitorder_address));
		waitForText(order, R.id.submitorder_toall, "￥98.0元"); // 88 + 10

		click(order.findViewById(R.id.submitorder_button));
		DialogActivity done = next(DialogActivity.class);
		assertEquals("ordersSn", done.getIntent().getStringExtra("flag"));
		assertFalse(text(done, R.id.rllyMessage).isEmpty());
		// After a guest's order, the device cart is empty.
		assertTrue(new CartService(order).getDataList().isEmpty());
	}

	@Test
	public void checkoutRefusesNoAddressAndUnknownOrNoPromoCode() throws Exception {
		click(product(home(false), 0).findViewById(R.id.shopdetailsubmitorderLayout));
		SubmitOrderActivity order = next(SubmitOrderActivity.class);
		// With no address chosen, submitting shows a toast, starts no activity and keeps the order
		// screen open.
		click(order.findViewById(R.id.submitorder_button));
		assertEquals("请选择收货地址", toast());
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(order.isFinishing());

		promo(order, "YYS002");
		// 34.5 is 39.5 less a 5.0 discount, with no freight added.
		waitForText(order, R.id.submitorder_toall, "￥34.5元");
		// An unknown code clears the code that was applied before, so both the label and the total
		// go back to their no-code values.
		promo(order, "NOSUCH");
		waitForToast("没有该优惠码");
		assertEquals("未使用优惠码", text(order, R.id.submitorder_promcode));
		assertEquals("￥39.5元", text(order, R.id.submitorder_toall));

		click(order.findViewById(R.id.submitorder_codeLinearLayout));
		PromoCodeActivity promo = next(PromoCodeActivity.class);
		// Choosing the default option, no code, keeps the order without a discount.
		click(promo.findViewById(R.id.order_default_promoCode));
		back(order, promo);
		assertEquals("未使用优惠码", text(order, R.id.submitorder_promcode));
		assertEquals("￥39.5元", text(order, R.id.submitorder_toall));
	}
}
