/*
 * Tests features that rely on device services, each driven through Robolectric shadows: the home
 * screen's city from a simulated network location or from the city list, the medication reminder's
 * wheels, alarm and notification, the QR scanner, and the update offer at start. Location is faked
 * in two steps: the app's location proxy's geocoder gets a canned answer, then a fix is posted to
 * the shadow LocationManager. The scanner is fed NV21 frames that carry a code drawn with ZXing's
 * QR writer. Most tests start from startApp(). The update tests start from the welcome screen,
 * after raising the server's version code.
 */
package com.taldator.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldator.AppTestCase;
import com.taldator.modle.Nutritionist;
import com.taldator.qr_codescan.MipcaActivityCapture;
import com.taldator.server.ShopServer;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.welcome.WelcomeActivity;
import com.taldator.util.Variables;
import com.taldator.view.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The city by location or by choice, the medication reminder, the QR scan, the app update. */
public class DeviceTest extends AppTestCase {
	/**
	 * Raised by 0.01 on each locate call, so every fix is at a new place; the first is at 30.28.
	 */
	private double latitude = 30.27;

	/** The network reports a new place, which the location proxy's geocoder finds in the given city (null: none). */
	private void locate(MainActivity main, String locality) {
		// The proxy and its geocoder are private fields, reached by reflection so the geocoder's
		// shadow can be given its answer.
		Object proxy = ReflectionHelpers.getField(main, "mLocationManagerProxy");
		List<Address> found = new ArrayList<Address>();
		// A null locality leaves the list empty, so the geocoder finds no address for this fix.
		if (locality != null) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(locality);
			found.add(address);
		}
		shadowOf((Geocoder) ReflectionHelpers.getField(proxy, "geocoder")).setFromLocation(found);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude += 0.01);
		location.setLongitude(120.15);
		location.setTime(System.currentTimeMillis());
		// Gives the fix current wall-clock and elapsed-realtime times.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs the main looper so queued location callbacks and UI updates finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locatedCityShowsWithoutShi() throws Exception {
		MainActivity main = startApp();
		locate(main, "杭州市");
		// The 市 suffix is dropped: 杭州市 shows as 杭州.
		assertEquals("杭州", text(main, R.id.tvmxi));
	}

	@Test
	public void placeWithoutCityOrPausedScreenKeepsCity() throws Exception {
		MainActivity main = startApp();
		locate(main, "杭州市");
		// A fix without a city must not clear the shown city.
		locate(main, null);
		assertEquals("杭州", text(main, R.id.tvmxi));
		// After the pause, a fix in 北京市 must not replace 杭州.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		locate(main, "北京市");
		assertEquals("杭州", text(main, R.id.tvmxi));
	}

	@Test
	public void chosenCityShowsAndNutritionistListUsesIt() throws Exception {
		MainActivity main = startApp();
		click(main.findViewById(R.id.tvmxi));
		SortActivity sort = next(SortActivity.class);
		ListView rows = (ListView) sort.findViewById(R.id.country_lvcountry);
		// One row per entry of the date array, with 北京 first.
		assertEquals(main.getResources().getStringArray(R.array.date).length, rows.getCount());
		assertEquals("北京", ((TextView) rows.getChildAt(0)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		back(main, sort);
		assertEquals("北京", text(main, R.id.tvmxi));

		click(main.findViewById(R.id.lv_nutritionist_bt));
		// The nutritionist list loads for the chosen city. It waits for more than one item, then
		// expects exactly two, with 王营养 at position 1.
		final ListView list = (ListView) next(NutritionistActivity.class).findViewById(R.id.nutritionist_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 1;
			}
		});
		assertEquals(2, list.getCount());
		assertEquals("王营养", ((Nutritionist) list.getItemAtPosition(1)).getName());
	}

	@Test
	public void backFromCityListKeepsCity() throws Exception {
		MainActivity main = startApp();
		locate(main, "杭州市");
		click(main.findViewById(R.id.tvmxi));
		SortActivity sort = next(SortActivity.class);
		// Leaving the city list by ivBack makes no choice, so the located city stays.
		click(sort.findViewById(R.id.ivBack));
		back(main, sort);
		assertEquals("杭州", text(main, R.id.tvmxi));
	}

	private static WheelView wheel(View popup, int id) {
		return (WheelView) popup.findViewById(id);
	}

	private static String shown(WheelView wheel) {
		// The adapter's text for the wheel's current row, such as "30分".
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	@Test
	public void reminderSetsAlarmWhoseBroadcastNotifies() throws Exception {
		MainActivity main = startApp();
		click(main.findViewById(R.id.ll_data));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		Calendar now = Calendar.getInstance();
		// The date wheels open at today's date.
		assertEquals(now.get(Calendar.YEAR) + "年", shown(wheel(view, R.id.year)));
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", shown(wheel(view, R.id.month)));
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + "日", shown(wheel(view, R.id.day)));
		// Hour row 8 and minute row 29; the drag below turns the minutes to 30, giving 08:30.
		wheel(view, R.id.hour).setCurrentItem(8);
		WheelView min = wheel(view, R.id.min);
		min.setCurrentItem(29);
		// a drag upwards by one row turns the minutes on by one
		int row = (Integer) ReflectionHelpers.getField(min, "itemHeight");
		// The drag starts 3 rows down and ends 2 rows down, measured with the wheel's own
		// itemHeight, so it moves exactly one row.
		long t = SystemClock.uptimeMillis();
		min.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 3 * row, 0));
		min.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 2 * row, 0));
		min.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 2 * row, 0));
		assertEquals("30分", shown(min));

		click(view.findViewById(R.id.btnSure));
		assertFalse(popup.isShowing());
		Calendar at = Calendar.getInstance();
		// Expected time: today at 08:30:00.000 in the default time zone. It must match both the
		// label and the alarm's trigger time.
		at.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 8, 30, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals("服用提醒:" + new SimpleDateFormat("yyyy年-MM月-dd日 HH:mm").format(at.getTime()), text(main, R.id.tvdate));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

		// Firing the alarm's PendingIntent sends its broadcast. Idling lets it run, and exactly
		// one notification titled 提醒 must follow.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("提醒", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void reminderCancelSetsNothing() throws Exception {
		MainActivity main = startApp();
		click(main.findViewById(R.id.ll_data));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.btnCancel));
		assertFalse(popup.isShowing());
		// Cancel keeps the plain label and schedules no alarm.
		assertEquals("服用提醒", text(main, R.id.tvdate));
		assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	/** An NV21 preview frame: white, with the QR code of the text (if any) in its middle. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// side is three quarters of the shorter edge. For 640 by 480 it is 360, and the code is
		// placed 140 pixels from the left and 60 from the top.
		int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 4;
		// NV21 holds a full luma plane followed by an interleaved chroma plane of half that size,
		// hence w * h * 3 / 2 bytes. Filling with 128 makes the chroma neutral.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int cx = x - (w - side) / 2, cy = y - (h - side) / 2;
				boolean black = code != null && cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
				// Only the luma plane is written: 0 for dark modules, 255 for white.
				nv21[y * w + x] = (byte) (black ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanDecodesPreviewFrameAndReturnsText() throws Exception {
		MainActivity main = startApp();
		click(main.findViewById(R.id.ivBack));
		MipcaActivityCapture scan = next(MipcaActivityCapture.class);
		// Robolectric has no surface: the test reports it, as the device would
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A blank frame decodes to nothing, so the scanner stays open. The frame with the code
		// must finish it, with the text as toast and result.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertFalse(scan.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size, "YYGJ-0001"));
		assertEquals("YYGJ-0001", toast());
		assertTrue(scan.isFinishing());
		assertEquals("YYGJ-0001", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	/** The app's start when the server has a newer version: the home screen, then the update offer above it. */
	private DialogActivity startWithUpdateOffer() throws Exception {
		// A server version of 2 brings the update offer. equalVersionOffersNothing leaves the
		// version alone and expects no offer.
		server.setVersionCode(2);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Advances the main looper by two seconds so the welcome screen's delayed work can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the next started intent targets DialogActivity. The dialog is then
				// taken and must carry flag "down", before the home screen is taken too.
				Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return top.getComponent().getClassName().equals(DialogActivity.class.getName());
			}
		});
		DialogActivity dialog = next(DialogActivity.class);
		assertEquals("down", dialog.getIntent().getStringExtra("flag"));
		next(MainActivity.class);
		return dialog;
	}

	private static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		// Every notification posted in the application, read from the shadow NotificationManager.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void newerVersionDownloadsAndOpensInstall() throws Exception {
		// btnLogout on the dialog starts the download. The next intent must open the downloaded
		// yygj.apk as a package archive.
		click(startWithUpdateOffer().findViewById(R.id.btnLogout));
		Intent install = nextIntent();
		File apk = new File(Variables.APP_SDPATH, "yygj.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File seed = new File(ShopServer.class.getResource("/files/app/yygj.apk").toURI());
		// The file written under APP_SDPATH must equal the server's seed apk byte for byte.
		assertArrayEquals(Files.readAllBytes(seed.toPath()), Files.readAllBytes(apk.toPath()));
		// The progress notification must end at 100 with the finished title and text.
		Notification progress = notifications().get(0);
		assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("下载完成", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("已下载 100%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void updateLaterClosesWithoutDownload() throws Exception {
		DialogActivity dialog = startWithUpdateOffer();
		// Cancel finishes the dialog. After settle(), no activity may be started and no
		// notification posted.
		click(dialog.findViewById(R.id.btnCancel));
		assertTrue(dialog.isFinishing());
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void equalVersionOffersNothing() throws Exception {
		// Without a raised server version, no activity start is left after the app settles, so no
		// offer appears.
		startApp();
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
