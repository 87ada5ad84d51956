/*
 * Robolectric tests that drive the app's start, home screen, bottom menu and product page against
 * the shared test server. Most tests reach the home screen through homeWithProducts, then read
 * views or click them and take each started screen with next(). Other tests stop the server or
 * empty its adverts to cover failure paths. Two tests check that a home screen destroyed while
 * loading neither crashes nor stays reachable.
 */
package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.taldator.AppTestCase;
import com.taldator.downapk.CartService;
import com.taldator.ui.welcome.WelcomeActivity;
import com.taldator.util.FileUtil;
import com.taldator.util.Variables;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the home screen, the bottom menu and a product's page. */
public class HomeTest extends AppTestCase {

	/**
	 * Product data arrives asynchronously, so this blocks until the grid holds at least one item;
	 * callers that read grid children depend on this wait.
	 */
	private static MainActivity homeWithProducts() {
		MainActivity main = startApp();
		final GridView grid = (GridView) main.findViewById(R.id.index_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		});
		return main;
	}

	@Test
	public void startClearsLoginAndCartThenOpensHome() {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds a login name and one cart row so the test can show that the start wipes both.
		prefs().edit().putString("loginname", "13800000001").commit();
		CartService cart = new CartService(app);
		ContentValues row = new ContentValues();
		row.put("productId", "1");
		row.put("specification", "60片");
		row.put("quantity", 1);
		cart.save(row);
		assertEquals(1, cart.getDataList().size());
		// Deleting the app folder first means the isDirectory check below proves that
		// WelcomeActivity creates it.
		File folder = new File(Variables.APP_SDPATH);
		FileUtil.RecursionDeleteFile(folder); // left by earlier tests
		assertFalse(folder.exists());

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(folder.isDirectory()); // before the home screen caches any picture there
		// Moves the main looper's clock two seconds ahead, so the welcome screen's delayed start
		// of MainActivity is posted before next() expects it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(MainActivity.class);

		// The empty default shows that the login name was removed or emptied by the time home
		// opened.
		assertEquals("", prefs().getString("loginname", ""));
		assertEquals(0, cart.getDataList().size());
	}

	@Test
	public void homeShowsProductsAndAdvertsWithDots() {
		MainActivity main = homeWithProducts();
		GridView grid = (GridView) main.findViewById(R.id.index_listview);
		// Eight products, with the first product's title, description and price as the test server
		// returns them.
		assertEquals(8, grid.getCount());
		assertEquals("维生素C片", text(grid.getChildAt(0), R.id.productTitle));
		assertEquals("补充维生素C，增强抵抗力", text(grid.getChildAt(0), R.id.productDescription));
		assertEquals("￥39.5", text(grid.getChildAt(0), R.id.productPrice));
		final ImageView image = (ImageView) grid.getChildAt(0).findViewById(R.id.productImage);
		// The scale type turning FIT_XY is taken as the sign that the downloaded picture has been
		// bound.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getScaleType() == ImageView.ScaleType.FIT_XY;
			}
		});
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		twoDotsFollowPager(main);
	}

	@Test
	public void homeWithoutAdvertsStillShowsProducts() throws Exception {
		// With no adverts on the server, the grid must still reach its eight products.
		server.clear("adverts");
		assertEquals(8, ((GridView) homeWithProducts().findViewById(R.id.index_listview)).getCount());
	}

	@Test
	public void leavingHomeWhileItLoadsDoesNotCrash() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Caps the wait at 500 × 20 ms, about 10 s, and ends as soon as the looper has queued
		// work, so the destroy below lands mid-load.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20); // until a task's result waits for the main thread
		// The pending result then runs during settle(); the test passes as long as nothing throws.
		home.pause().stop().destroy();
		settle();
	}

	@Test
	public void homeWithServerDownSaysLoadFailed() {
		server.stop();
		startApp();
		waitForToast("数据加载失败");
	}

	@Test
	public void closedScreenIsFreedDespiteItsToastAndLoadingDialog() {
		server.stop();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Builds home from the intent the welcome screen asked for, keeping the controller so it
		// can be destroyed.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, nextIntent()).setup();
		waitForToast("数据加载失败"); // after its loading dialog
		WeakReference<MainActivity> ref = new WeakReference<MainActivity>(home.get());
		home.pause().stop().destroy();
		// The controller holds the activity strongly, so it is dropped before collection is tried.
		home = null;
		ShadowDialog.reset(); // Robolectric's own records of what was shown
		ShadowToast.reset();
		// Up to ten rounds of GC and settle, stopping once the reference clears; the assert fails
		// if the activity is still reachable.
		for (int i = 0; i < 10 && ref.get() != null; i++) {
			System.gc();
			settle();
		}
		assertNull(ref.get());
	}

	@Test
	public void bottomMenuOpensItsScreens() {
		MainActivity main = homeWithProducts();
		// Home is only inspected as an intent: the item restarts MainActivity.
		click(main.findViewById(R.id.lilyHome));
		assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
		click(main.findViewById(R.id.lilyCar));
		next(SubmitCarActivity.class);
		click(main.findViewById(R.id.lilyMore));
		next(MoreActivity.class);
		// The user item leads to two starts, LoginActivity then UserCenterNoActivity, taken in
		// that order.
		click(main.findViewById(R.id.lilyUser));
		next(LoginActivity.class);
		next(UserCenterNoActivity.class);
	}

	@Test
	public void tappingProductOpensItsPage() {
		MainActivity main = homeWithProducts();
		GridView grid = (GridView) main.findViewById(R.id.index_listview);
		// Clicks the third product (position and id 2); its page must show that product's name and
		// stay open.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ShopDetailActivity detail = next(ShopDetailActivity.class);
		assertEquals("深海鱼油软胶囊", text(detail, R.id.productdetail_name));
		assertFalse(detail.isFinishing());
	}
}
