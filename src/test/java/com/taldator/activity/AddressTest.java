/*
 * Drives the app's address screens through Robolectric and the test's server, checking what each
 * screen shows after user actions. Small helpers find the address list, wait for its row count,
 * open the address book from the user centre, tap rows by index and work the province and city
 * wheel popup. The tests chain these along the same screen path a user takes. The list's first
 * child is a header, so address i sits at position i + 1 throughout. Logged-in tests start from
 * the member's single address, 张三; the guest test starts from the home screen without logging in.
 */
package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldator.AppTestCase;
import com.taldator.modle.DeliverAddress;

import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The address book, the province and city wheels, choosing an address, a guest's address. */
public class AddressTest extends AppTestCase {

	/**
	 * The address list of the address book and of the choose screen, which both use this view id.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.adressListView);
	}

	/** Waits until the address list holds that many addresses (its header row comes first). */
	private static <T extends Activity> T rows(final T a, final int rows) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Compares with rows + 1 because the adapter also counts the header, so rows 2
				// waits for a count of 3. Waiting for the exact count, not at least that many,
				// lets a test see that an add or delete has reached the list.
				return list(a).getAdapter().getCount() == rows + 1;
			}
		});
		return a;
	}

	/** The user centre's 收货地址 row: the address book with that many addresses. */
	private static AdressActivity book(UserCenterActivity center, int rows) {
		// Each call clicks the row again and takes a new book screen, so the list is loaded afresh
		// instead of reusing an earlier screen. Callers pass the count they expect after their
		// last change.
		click(center.findViewById(R.id.adressLayout));
		return rows(next(AdressActivity.class), rows);
	}

	/** Taps address i of the list. */
	private static void tapRow(Activity a, int i) {
		// Child i + 1 and position i + 1 skip the header. Child indexes equal positions only while
		// the list is not scrolled, as with the one or two addresses used here.
		list(a).performItemClick(list(a).getChildAt(i + 1), i + 1, i + 1);
	}

	/**
	 * Same header offset as tapRow, for reading a row's texts and views.
	 */
	private static View row(Activity a, int i) {
		return list(a).getChildAt(i + 1);
	}

	/** Taps the province button: the wheel popup it shows. */
	private static View wheels(Activity a) {
		click(a.findViewById(R.id.regist2_province));
		// Takes the most recent popup from the application's shadow. The assert fails if the click
		// did not show it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Turns a wheel of the popup to the given row. */
	private static void turn(View wheels, int id, int item) {
		((WheelView) wheels.findViewById(id)).setCurrentItem(item);
	}

	/** 确定 on the popup. */
	private static void confirm(View wheels) {
		click(wheels.findViewById(R.id.btn_confirm));
		// The popup must close on 确定. Checking the latest popup checks the one wheels() opened, as
		// long as no other popup was opened in between.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** From the home screen: the first product, 立即购买, and the order page it opens. */
	private static SubmitOrderActivity buy(MainActivity main) {
		final GridView grid = (GridView) main.findViewById(R.id.index_listview);
		// Waits for the home grid to load at least one product before tapping the first.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		});
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(next(ShopDetailActivity.class).findViewById(R.id.shopdetailsubmitorderLayout));
		return next(SubmitOrderActivity.class);
	}

	@Test
	public void addAddressWithWheels() {
		UserCenterActivity center = login(MEMBER, PASSWORD, false);
		// The member starts with one address, 张三, in row 0.
		AdressActivity book = book(center, 1);
		assertEquals("张三", text(row(book, 0), R.id.adressTitle));
		click(book.findViewById(R.id.tvAdd));
		AddAdressActivity add = next(AddAdressActivity.class);
		type(add, R.id.add_receiver, "李四");
		type(add, R.id.add_phone, "13700000002");
		type(add, R.id.add_adress, "姑苏区人民路2号");
		View wheels = wheels(add);
		// Province row 1 and city row 2 give 江苏 and 苏州, as the asserts below check.
		turn(wheels, R.id.id_province, 1);
		turn(wheels, R.id.id_city, 2);
		confirm(wheels);
		assertEquals("江苏", text(add, R.id.regist2_province));
		assertEquals("苏州", text(add, R.id.regist2_city));
		click(add.findViewById(R.id.addadressbutton));
		waitForToast("添加成功");

		// Reopening the book must show two addresses, with the new one second, in row 1.
		book = book(center, 2);
		assertEquals("李四", text(row(book, 1), R.id.adressTitle));
		assertEquals("13700000002", text(row(book, 1), R.id.adressPhone));
		assertEquals("姑苏区人民路2号", text(row(book, 1), R.id.adressdetail));
		// The detail screen must show the province and city chosen on the wheels, so they were
		// saved with the address.
		tapRow(book, 1);
		AddressdetailActivity detail = next(AddressdetailActivity.class);
		assertEquals("江苏", text(detail, R.id.regist2_province));
		assertEquals("苏州", text(detail, R.id.regist2_city));
	}

	@Test
	public void provinceWheelRefillsCityWheel() {
		click(login(MEMBER, PASSWORD, false).findViewById(R.id.adressLayout));
		click(rows(next(AdressActivity.class), 1).findViewById(R.id.tvAdd));
		AddAdressActivity add = next(AddAdressActivity.class);
		View wheels = wheels(add);
		assertEquals("浙江", text(add, R.id.regist2_province)); // the first province and city at once
		assertEquals("杭州", text(add, R.id.regist2_city));
		turn(wheels, R.id.id_province, 1); // the city wheel stays at its first row: the name still follows
		confirm(wheels);
		// Row 0 of province row 1 is 南京, so confirm read the city wheel's refilled list, not the
		// old one.
		assertEquals("南京", text(add, R.id.regist2_city));
		wheels = wheels(add);
		// Moves the city wheel far down first, so the later province change has to reset it.
		turn(wheels, R.id.id_province, 5);
		turn(wheels, R.id.id_city, 10);
		turn(wheels, R.id.id_province, 20); // 海南 has two cities: back to the first
		confirm(wheels);
		assertEquals("海南", text(add, R.id.regist2_province));
		assertEquals("海口", text(add, R.id.regist2_city));
	}

	@Test
	public void editSetDefaultAndDelete() {
		UserCenterActivity center = login(MEMBER, PASSWORD, false);
		// Adds a second address with only the receiver filled in.
		click(book(center, 1).findViewById(R.id.tvAdd));
		AddAdressActivity add = next(AddAdressActivity.class);
		type(add, R.id.add_receiver, "李四");
		click(add.findViewById(R.id.addadressbutton));
		waitForToast("添加成功");

		// Opens 张三 in row 0. Its fields stay disabled until 编辑 is pressed.
		tapRow(book(center, 2), 0);
		AddressdetailActivity detail = next(AddressdetailActivity.class);
		TextView mxi = (TextView) detail.findViewById(R.id.tvmxi);
		assertFalse(detail.findViewById(R.id.edit_receiver).isEnabled());
		// The same tvmxi view toggles: the first click enables the fields and shows 保存, the second
		// saves and shows 编辑 again.
		click(mxi);
		assertEquals("保存", mxi.getText().toString());
		assertTrue(detail.findViewById(R.id.edit_receiver).isEnabled());
		type(detail, R.id.edit_receiver, "张三丰");
		click(mxi);
		waitForToast("修改成功");
		assertEquals("编辑", mxi.getText().toString());
		AdressActivity book = book(center, 2);
		assertEquals("张三丰", text(row(book, 0), R.id.adressTitle));
		// Only the default address shows adressImage; here that is row 0.
		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.adressImage).getVisibility());
		assertEquals(View.GONE, row(book, 1).findViewById(R.id.adressImage).getVisibility());
		// Changing only the receiver kept the province 浙江.
		tapRow(book, 0);
		assertEquals("浙江", text(next(AddressdetailActivity.class), R.id.regist2_province));

		// editadressbutton makes the tapped address the default, so the mark moves to row 1.
		tapRow(book, 1);
		detail = next(AddressdetailActivity.class);
		click(detail.findViewById(R.id.editadressbutton));
		waitForToast("设置成功");
		book = book(center, 2);
		assertEquals(View.GONE, row(book, 0).findViewById(R.id.adressImage).getVisibility());
		assertEquals(View.VISIBLE, row(book, 1).findViewById(R.id.adressImage).getVisibility());

		// Deleting row 0 leaves one address, 李四, at the top.
		tapRow(book, 0);
		click(next(AddressdetailActivity.class).findViewById(R.id.deladressbutton));
		waitForToast("删除成功");
		assertEquals("李四", text(row(book(center, 1), 0), R.id.adressTitle));
	}

	@Test
	public void deletedAddressRepeatsFailAndEmptyBookSaysNoData() {
		UserCenterActivity center = login(MEMBER, PASSWORD, false);
		// Deletes the only address, then repeats delete and set-default on the same detail screen,
		// which now refers to a deleted address. Both must report failure.
		tapRow(book(center, 1), 0);
		AddressdetailActivity detail = next(AddressdetailActivity.class);
		click(detail.findViewById(R.id.deladressbutton));
		waitForToast("删除成功");
		click(detail.findViewById(R.id.deladressbutton));
		waitForToast("删除失败");
		click(detail.findViewById(R.id.editadressbutton));
		waitForToast("设置失败");

		// With no addresses left, opening the book is expected to show the no-data dialog instead
		// of rows.
		click(center.findViewById(R.id.adressLayout));
		next(AdressActivity.class);
		noDataDialog();
	}

	@Test
	public void serverDownSaysLoadFailedAndParameterError() {
		UserCenterActivity center = login(MEMBER, PASSWORD, false);
		// With the server stopped, the list load fails with a toast. The add screen still opens,
		// and its request then fails with 参数错误.
		server.stop();
		click(center.findViewById(R.id.adressLayout));
		AdressActivity book = next(AdressActivity.class);
		waitForToast("数据加载失败");
		click(book.findViewById(R.id.tvAdd));
		AddAdressActivity add = next(AddAdressActivity.class);
		type(add, R.id.add_receiver, "李四");
		click(add.findViewById(R.id.addadressbutton));
		waitForToast("参数错误");
	}

	@Test
	public void chooseAddressForOrder() {
		click(login(MEMBER, PASSWORD, false).findViewById(R.id.lilyHome));
		SubmitOrderActivity order = buy(next(MainActivity.class));
		// LinearLayoutTop is the order page's address area. For a logged-in member it opens the
		// choose screen.
		click(order.findViewById(R.id.LinearLayoutTop));
		ChooseAddressActivity choose = rows(next(ChooseAddressActivity.class), 1);
		tapRow(choose, 0);
		// Tapping a row returns type "1". Back on the order page, the address shows as province +
		// city + detail joined, 浙江 + 杭州 + 西湖区文三路1号.
		assertEquals("1", shadowOf(choose).getResultIntent().getStringExtra("type"));
		back(order, choose);
		assertEquals("张三", text(order, R.id.submitorder_name));
		assertEquals("13800000001", text(order, R.id.submitorder_phone));
		assertEquals("浙江杭州西湖区文三路1号", text(order, R.id.submitorder_address));

		click(order.findViewById(R.id.LinearLayoutTop));
		choose = rows(next(ChooseAddressActivity.class), 1);
		// tvmxi on the choose screen opens the address book. Leaving by ivBack must cancel the
		// result and leave the order and the login as they were.
		click(choose.findViewById(R.id.tvmxi));
		rows(next(AdressActivity.class), 1);
		click(choose.findViewById(R.id.ivBack)); // back keeps the user logged in
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
		back(order, choose);
		assertEquals("张三", text(order, R.id.submitorder_name));
		assertEquals(MEMBER, prefs().getString("loginname", ""));
	}

	@Test
	public void guestAddressIsKeptOnTheDevice() {
		// Without logging in, the address area opens the guest address screen, which starts empty.
		SubmitOrderActivity order = buy(startApp());
		click(order.findViewById(R.id.LinearLayoutTop));
		AddressdetailActivity1 guest = next(AddressdetailActivity1.class);
		assertEquals("", text(guest, R.id.edit_receiver));
		TextView mxi = (TextView) guest.findViewById(R.id.tvmxi);
		click(mxi);
		type(guest, R.id.edit_receiver, "王五");
		type(guest, R.id.edit_phone, "13600000003");
		type(guest, R.id.edit_adress, "海淀区中关村3号");
		View wheels = wheels(guest);
		// Province row 4 gives 北京, whose first city is also 北京, hence 北京北京 in the joined address
		// below.
		turn(wheels, R.id.id_province, 4);
		confirm(wheels);
		click(mxi);
		assertEquals("添加成功", toast());
		// The guest screen returns type "3" and the address object. Its id is kept to compare
		// after the edit.
		Intent result = shadowOf(guest).getResultIntent();
		assertEquals("3", result.getStringExtra("type"));
		DeliverAddress first = (DeliverAddress) result.getSerializableExtra("address");
		back(order, guest);
		assertEquals("王五", text(order, R.id.submitorder_name));
		assertEquals("北京北京海淀区中关村3号", text(order, R.id.submitorder_address));

		// Reopening shows the saved guest address and its province.
		click(order.findViewById(R.id.LinearLayoutTop));
		guest = next(AddressdetailActivity1.class);
		assertEquals("王五", text(guest, R.id.edit_receiver));
		assertEquals("北京", text(guest, R.id.regist2_province));
		mxi = (TextView) guest.findViewById(R.id.tvmxi);
		click(mxi);
		type(guest, R.id.edit_receiver, "王六");
		click(mxi);
		assertEquals("修改成功", toast());
		DeliverAddress second = (DeliverAddress) shadowOf(guest).getResultIntent().getSerializableExtra("address");
		// Editing keeps the same id, so the stored address is updated and not added a second time.
		assertEquals(first.getId(), second.getId());
		back(order, guest);
		assertEquals("王六", text(order, R.id.submitorder_name));
	}
}
