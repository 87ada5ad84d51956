package com.taldator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.activity.LoginActivity;
import com.taldator.activity.MainActivity;
import com.taldator.activity.R;
import com.taldator.activity.UserCenterActivity;
import com.taldator.activity.UserCenterNoActivity;
import com.taldator.server.ShopServer;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.welcome.WelcomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in Robolectric against the stand-in server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Taken from the property test.proxy.port, or 18089 if unset. It must match the proxy port the
	 * JVM is given.
	 */
	protected static final int PORT = Integer.getInteger("test.proxy.port", 18089);
	/** Seeded accounts of the stand-in server (stubs/server/data/shop-data.json). */
	protected static final String MEMBER = "13800000001", NUTRITIONIST = "13900000001", PASSWORD = "123456";
	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(PORT);
		// Runs before every test, since tests change passwords and profiles on the server.
		server.reset();
		// Mounted, so the app's SD card caching runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper (and so every AsyncTask's onPostExecute) until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) {
		// A 15 s cap, so a missing result fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling the main looper is what delivers background results. Sleeping alone would
				// not.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition fails the test with that exception as the cause.
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** Lets background work end and its results arrive, for a check that something did NOT happen. */
	public static void settle() {
		// About half a second: 25 rounds of 20 ms.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends settling early without failing.
				return;
			}
		}
	}

	/** The app's start: WelcomeActivity, then MainActivity after its 2 s. */
	public static MainActivity startApp() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Advances the paused clock 2 s so the welcome screen's delayed start fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(MainActivity.class);
	}

	/** Logs in as a person would: 我的 on the home screen, then LoginActivity; returns the user centre it opens. */
	public static UserCenterActivity login(String loginname, String password, boolean nutritionist) {
		click(startApp().findViewById(R.id.lilyUser));
		LoginActivity login = next(LoginActivity.class);
		// Login was started last, over the logged-out user centre. Taking both leaves the queue
		// empty for the start that a login causes.
		next(UserCenterNoActivity.class);
		type(login, R.id.loginusername, loginname);
		type(login, R.id.loginpassword, password);
		((CheckBox) login.findViewById(R.id.yyscheckbox)).setChecked(nutritionist);
		// Cleared so the wait below cannot match a toast from an earlier login.
		ShadowToast.reset();
		click(login.findViewById(R.id.loginSy));
		waitForToast("登录成功");
		return next(UserCenterActivity.class);
	}

	/** Starts the Activity the app asked for most recently (and not yet taken), asserting its class. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = nextIntent();
		// Fails at once if the app started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the app's own Intent, so its extras reach the new Activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The most recent Activity start the app asked for and no test took yet (waits until there is one). */
	public static Intent nextIntent() {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the start queued, and get below takes it.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The dialog a list opens when the server has nothing for it. */
	public static void noDataDialog() {
		// This dialog is recognised by its flag extra, "map".
		assertEquals("map", next(DialogActivity.class).getIntent().getStringExtra("flag"));
	}

	/** Hands the result the finished callee set back to its caller, as Android does. */
	public static void back(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		// The callee's own Intent serves as the request, so the caller gets the code and data the
		// callee set.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	public static void click(View view) {
		view.performClick();
		// Idling runs what the click posted, but not background work. Use waitUntil for that.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The app's "member" SharedPreferences: the login it keeps. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE);
	}

	public static String toast() {
		// Null when no toast was shown since the last ShadowToast.reset().
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says the given text. */
	public static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts, so a matching toast followed by another one is
				// missed.
				return text.equals(toast());
			}
		});
	}

	/** A picture pager with two pages (vp_ad) and its dots (ll_point_ad): the dot of the page shown is the focused one. */
	public static void twoDotsFollowPager(Activity a) {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_ad);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_point_ad);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// The first dot starts focused, and after paging the focus moves to the second.
		assertEquals(R.drawable.ic_dot_focused_3, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_dot_normal_3, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// The page listener runs inside setCurrentItem, so the checks need no wait.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.ic_dot_normal_3, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_dot_focused_3, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}
}
