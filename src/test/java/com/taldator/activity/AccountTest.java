/*
 * Robolectric tests that drive the account screens through clicks and text fields, against
 * ShopServer reset before each test. loginScreen opens the login screen, tryLogin returns the
 * toast an attempt ends with, and signIn requires success. avatar, drawn and shows inspect
 * pictures through Robolectric bitmap descriptions, and answer supplies camera or gallery results.
 * emptyReplies and restore swap in a server answering "[]". Started activities are taken from
 * Robolectric's queue, so each test consumes them in the order the queue yields them.
 */
package com.taldator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taldator.AppTestCase;
import com.taldator.server.ShopServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, register, forgotten password, user centre, profile, settings, logout. */
public class AccountTest extends AppTestCase {
	/**
	 * Solid fill colours for test pictures, far apart in RGB so near() tells them apart; BROWN is
	 * the colour of the member's picture on the server.
	 */
	private static final int GREEN = 0xFF00C853, BLUE = 0xFF1565C0, BROWN = 0xFF6D4C41;
	/**
	 * Field ids in the order the type helper fills them: account, new password and confirmation,
	 * or old, new and repeat for CHANGE.
	 */
	private static final int[] REGISTER = { R.id.regist_phoneEdit, R.id.regist_password, R.id.regist_confirmpassword },
			FORGET = { R.id.Forget_phoneEdit, R.id.Forget_password, R.id.Forget_confirmpassword },
			CHANGE = { R.id.chanage_oldpassword, R.id.chanage_newpassword1, R.id.chanage_newpassword2 };

	/** 我的 while logged out: the login screen (over the logged-out user centre). */
	private static LoginActivity loginScreen() {
		// Each call starts a fresh app; 我的 while logged out starts two activities, taken here
		// login first, then the logged-out user centre.
		click(startApp().findViewById(R.id.lilyUser));
		LoginActivity login = next(LoginActivity.class);
		assertEquals("我的", text(next(UserCenterNoActivity.class), R.id.tvTitle));
		return login;
	}

	/** A login that must succeed; returns the user centre it opens. */
	private static UserCenterActivity signIn(String name, String password, boolean nutritionist) {
		assertEquals("登录成功", tryLogin(name, password, nutritionist));
		return next(UserCenterActivity.class);
	}

	/**
	 * texts must have at least as many entries as ids, or the loop throws
	 * ArrayIndexOutOfBoundsException; extra texts are ignored.
	 */
	private static void type(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], texts[i]);
	}

	/** Tries a login on the login screen; returns the toast it ends with. */
	private static String tryLogin(String name, String password, boolean nutritionist) {
		LoginActivity login = loginScreen();
		type(login, new int[] { R.id.loginusername, R.id.loginpassword }, name, password);
		((CheckBox) login.findViewById(R.id.yyscheckbox)).setChecked(nutritionist);
		// Clearing old toasts means the wait below sees only this attempt's toast; the latest
		// toast is returned, so a later toast hides an earlier one.
		ShadowToast.reset();
		click(login.findViewById(R.id.loginSy));
		settle();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return toast() != null;
			}
		});
		return toast();
	}

	/** Waits until the avatar is a round picture (drawn by FileUtil.toRoundCorner) other than old; returns it. */
	private static Drawable avatar(Activity a, int id, final Drawable old) {
		final ImageView view = (ImageView) a.findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Compares references: any drawable other than old qualifies once its description
				// shows a round copy. With old null and no picture yet, && skips drawn(). A
				// drawable that is not a BitmapDrawable throws, and waitUntil turns that into a
				// failure.
				return view.getDrawable() != old && drawn(view.getDrawable()).contains(" at (0,0)");
			}
		});
		return view.getDrawable();
	}

	/** How Robolectric made the picture: "Bitmap for file:PATH at (0,0)..." for a round copy of the file PATH. */
	private static String drawn(Drawable d) {
		// Robolectric's shadow bitmap records how each bitmap was made, so the description names
		// the source file or resource and the drawing steps.
		return shadowOf(((BitmapDrawable) d).getBitmap()).getDescription();
	}

	/** Whether the picture file a round avatar was drawn from has the colour. */
	private static boolean shows(Drawable avatar, int color) {
		Matcher m = Pattern.compile("Bitmap for file:(\\S+)").matcher(drawn(avatar));
		// Takes the first file path in the description, decodes that file and samples pixel
		// (10,10) of the 40×40 test picture; a picture from a resource has no file path, so the
		// result is false.
		return m.find() && near(BitmapFactory.decodeFile(m.group(1)).getPixel(10, 10), color);
	}

	/** Equal but for JPEG's small shifts. */
	private static boolean near(int a, int b) {
		// Sums the red, green and blue differences and ignores alpha; a sum below 24 counts as
		// equal. For example, 0xFF00C853 against 0xFF02C655 differs by 2+2+2=6, so it passes.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
	}

	/** Picks camera or gallery in the open popup and answers the Activity it starts with the data. */
	private static void answer(Activity caller, int button, Intent data) {
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, so a later next() waits for a new one
		assertEquals(button == R.id.btn_take_photo ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, request.getAction());
		// Delivers the picture as an OK result for the original request, as Android does when the
		// camera or picker returns.
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
	}

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A gallery picture: a new MediaStore image, by its content Uri. */
	private static Intent gallery(int color) throws Exception {
		// Inserts a MediaStore row, writes a 40×40 PNG into it and returns an Intent carrying its
		// content Uri, like a gallery pick.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "cert.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = resolver.openOutputStream(uri);
		solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Intent().setData(uri);
	}

	private static int serverColor(String path) throws Exception {
		// Downloads the file from the server's file folder and samples pixel (20,20), the centre
		// of a 40×40 picture.
		return BitmapFactory.decodeStream(new URL("http://203.0.113.10/yygj/file/" + path).openStream()).getPixel(20, 20);
	}

	/** A picker's content source that names its picture but has no file path column. */
	public static class NoFilePath extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row holding only a display name, whatever the projection,
		 * so a reader looking for a file-path column finds none.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { "cert.png" });
			return c;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Stops the stand-in; until restore(empty), every request is answered "[]", the server's empty list. */
	private HttpServer emptyReplies() throws IOException {
		server.stop();
		// Binds the port ShopServer just freed, so the app's requests reach this server instead.
		// Content-Length 2 matches the two bytes of "[]", and every path and method gets the same
		// answer.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		empty.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, 2);
				ex.getResponseBody().write("[]".getBytes());
				ex.close();
			}
		});
		empty.start();
		return empty;
	}

	private void restore(HttpServer empty) {
		// stop(0) frees the port at once, before ShopServer binds it again.
		empty.stop(0);
		server = ShopServer.start(PORT);
	}

	@Test
	public void loginAsMemberAndAsNutritionist() {
		signIn(MEMBER, PASSWORD, false);
		// Pref type "1" marks a member login and "2" a nutritionist login; the second sign-in
		// overwrites the first.
		assertEquals("1", prefs().getString("type", ""));
		assertEquals("张三", prefs().getString("name", ""));
		signIn(NUTRITIONIST, PASSWORD, true);
		assertEquals("2", prefs().getString("type", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() {
		assertEquals("请输入用户名或密码", tryLogin("", PASSWORD, false));
		assertEquals("登录失败", tryLogin(MEMBER, "654321", false));
		// Neither attempt stores a login, and once the login screens were taken no further
		// activity was started.
		assertEquals("", prefs().getString("loginname", ""));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registerMemberAndNutritionistThenLogIn() {
		LoginActivity login = loginScreen();
		click(login.findViewById(R.id.login_register));
		RegisterActivity register = next(RegisterActivity.class);
		// RegisterActivity hosts its forms as tab activities; tab 0 is the member form and tab 1
		// is the nutritionist form.
		Activity tab = register.getLocalActivityManager().getCurrentActivity();
		type(tab, REGISTER, "13700000001", "abc123", "abc123");
		click(tab.findViewById(R.id.regist_button));
		waitForToast("注册成功");
		assertTrue(tab.isFinishing()); // a tab's finish() closes its RegisterActivity

		click(login.findViewById(R.id.login_register));
		register = next(RegisterActivity.class);
		register.getTabHost().setCurrentTab(1);
		tab = register.getLocalActivityManager().getCurrentActivity();
		type(tab, new int[] { R.id.Nutritionistregist_phoneEdit, R.id.Nutritionistregist_password,
				R.id.Nutritionistregist_confirmpassword }, "13600000001", "xyz789", "xyz789");
		ShadowToast.reset();
		click(tab.findViewById(R.id.Nutritionistregist_next));
		waitForToast("注册成功");
		assertTrue(tab.isFinishing());

		// a new account has no picture on the server: the avatar is ic_icon
		assertTrue(drawn(avatar(signIn("13700000001", "abc123", false), R.id.Headportrait, null)).contains("drawable/ic_icon"));
		signIn("13600000001", "xyz789", true);
		assertEquals("2", prefs().getString("type", ""));
	}

	@Test
	public void registerRefusesEmptyFieldsDifferentPasswordsAndTakenName() {
		click(loginScreen().findViewById(R.id.login_register));
		RegisterActivity register = next(RegisterActivity.class);
		Activity tab = register.getLocalActivityManager().getCurrentActivity();
		click(tab.findViewById(R.id.regist_button));
		// Read with no waiting, so this toast has to appear within the click itself.
		assertEquals("请输入手机号和密码", toast());
		type(tab, REGISTER, MEMBER, "abc123", "abc124");
		click(tab.findViewById(R.id.regist_button));
		settle();
		assertEquals("两次输入的密码不一致", toast());
		type(tab, REGISTER, MEMBER, "abc123", "abc123");
		click(tab.findViewById(R.id.regist_button));
		waitForToast("该手机号已注册");
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordSetsTheNewOne() {
		click(loginScreen().findViewById(R.id.login_forget));
		ForgetActivity forget = next(ForgetActivity.class);
		type(forget, FORGET, MEMBER, "654321", "654321");
		click(forget.findViewById(R.id.Forget_button));
		waitForToast("密码修改成功");
		// The reset must replace the password: afterwards the old one fails and the new one signs
		// in.
		assertEquals("登录失败", tryLogin(MEMBER, PASSWORD, false));
		signIn(MEMBER, "654321", false);
	}

	@Test
	public void forgottenPasswordChecksFieldsNameAndType() {
		click(loginScreen().findViewById(R.id.login_forget));
		ForgetActivity forget = next(ForgetActivity.class);
		// An empty confirmation counts as a mismatch.
		type(forget, FORGET, NUTRITIONIST, "654321", "");
		click(forget.findViewById(R.id.Forget_button));
		settle();
		assertEquals("两次输入的密码不一致", toast());
		type(forget, FORGET, NUTRITIONIST, "654321", "654321");
		click(forget.findViewById(R.id.Forget_button));
		waitForToast("该用户不存在"); // a nutritionist's name, but the member box
		((CheckBox) forget.findViewById(R.id.Forget_yyscheckbox)).setChecked(true);
		// With the nutritionist box ticked, the same name is found and reset.
		click(forget.findViewById(R.id.Forget_button));
		waitForToast("密码修改成功");
		signIn(NUTRITIONIST, "654321", true);
	}

	@Test
	public void userCentreShowsNameAvatarAndOpensItsRows() {
		UserCenterActivity center = signIn(MEMBER, PASSWORD, false);
		assertEquals(MEMBER, text(center, R.id.tv_centername));
		assertTrue(shows(avatar(center, R.id.Headportrait, null), BROWN)); // member/zhangsan.png
		int[] rows = { R.id.usercenter_relativeLayout, R.id.myorderLinearLayout, R.id.messageLayout, R.id.favouriteLayout,
				R.id.adressLayout, R.id.settingLayout };
		Class<?>[] screens = { UserdetailActivity.class, MyOrderActivity.class, MymessageActivity.class, FavouriteActivity.class,
				AdressActivity.class, SettingActivity.class };
		// rows and screens are paired by index, so both need the same length and order; nextIntent
		// checks only which class was asked for, without building it.
		for (int i = 0; i < rows.length; i++) {
			click(center.findViewById(rows[i]));
			assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
		}
		assertEquals(View.VISIBLE, center.findViewById(R.id.menuLayout).getVisibility());
		// a nutritionist's avatar comes from nutritionist/
		assertTrue(shows(avatar(signIn(NUTRITIONIST, PASSWORD, true), R.id.Headportrait, null), 0xFFD81B60));
	}

	@Test
	public void memberProfileSavesAndTakesNewAvatar() {
		UserCenterActivity center = signIn(MEMBER, PASSWORD, false);
		// Kept so the later wait can demand a picture different from this one.
		Drawable centre = avatar(center, R.id.Headportrait, null);
		click(center.findViewById(R.id.usercenter_relativeLayout));
		UserdetailActivity detail = next(UserdetailActivity.class);
		assertEquals("张三", text(detail, R.id.tv_userdetailname));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_yysxq).getVisibility());
		Drawable head = avatar(detail, R.id.iv_userdetailhead, null);
		assertTrue(shows(head, BROWN));

		// The same button toggles between editing and saving, and its text shows which mode is
		// active.
		click(detail.findViewById(R.id.tvmxi));
		assertEquals("保存", text(detail, R.id.tvmxi));
		type(detail, new int[] { R.id.tv_userdetailname, R.id.tv_userdetailcity }, "张小三", "宁波");
		click(detail.findViewById(R.id.tvmxi));
		waitForToast("修改成功");
		assertEquals("编辑", text(detail, R.id.tvmxi));
		assertEquals("张小三", prefs().getString("name", ""));
		assertEquals("宁波", prefs().getString("city", ""));

		click(detail.findViewById(R.id.tvmxi));
		click(detail.findViewById(R.id.tv_userdetailbutton));
		// A camera result carries the picture as a Bitmap in the "data" extra.
		answer(detail, R.id.btn_take_photo, new Intent().putExtra("data", solid(GREEN)));
		waitForToast("上传成功");
		assertTrue(shows(avatar(detail, R.id.iv_userdetailhead, head), GREEN));
		// back in the user centre, and in a new one, the avatar is the new picture too
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(center);
		// onRestart on the earlier user centre must pick up the new picture, and so must a fresh
		// user centre opened from 我的.
		assertTrue(shows(avatar(center, R.id.Headportrait, centre), GREEN));
		click(center.findViewById(R.id.lilyUser));
		assertTrue(shows(avatar(next(UserCenterActivity.class), R.id.Headportrait, null), GREEN));
	}

	@Test
	public void uploadAndSaveWorkAgainAfterAnEmptyReply() throws Exception {
		click(signIn(MEMBER, PASSWORD, false).findViewById(R.id.usercenter_relativeLayout));
		UserdetailActivity detail = next(UserdetailActivity.class);
		avatar(detail, R.id.iv_userdetailhead, null);
		click(detail.findViewById(R.id.tvmxi));
		// From here every request returns "[]", so the upload ends in the no-data dialog.
		HttpServer empty = emptyReplies();
		click(detail.findViewById(R.id.tv_userdetailbutton));
		answer(detail, R.id.btn_take_photo, new Intent().putExtra("data", solid(GREEN)));
		noDataDialog();
		// With ShopServer back, the same upload button works again.
		restore(empty);
		click(detail.findViewById(R.id.tv_userdetailbutton));
		answer(detail, R.id.btn_take_photo, new Intent().putExtra("data", solid(BLUE)));
		waitForToast("上传成功");

		empty = emptyReplies();
		click(detail.findViewById(R.id.tvmxi));
		noDataDialog();
		restore(empty);
		// Two clicks come before the wait for the save toast; the test requires that saving
		// succeeds again after the empty reply.
		click(detail.findViewById(R.id.tvmxi));
		click(detail.findViewById(R.id.tvmxi));
		waitForToast("修改成功");
	}

	@Test
	public void nutritionistProfileSavesAndShowsDetails() {
		click(signIn(NUTRITIONIST, PASSWORD, true).findViewById(R.id.usercenter_relativeLayout));
		UserdetailActivity detail = next(UserdetailActivity.class);
		assertEquals("杭州营养健康中心", text(detail, R.id.tv_userdetailemployer));
		// The nutritionist profile shows ll_yysrz, while the member test requires ll_yysxq to be
		// gone; here that row opens the detail screen.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_yysrz).getVisibility());
		click(detail.findViewById(R.id.tvmxi));
		type(detail, new int[] { R.id.tv_userdetailsheji, R.id.tv_userdetailphone }, "运动营养", "13900000009");
		click(detail.findViewById(R.id.tvmxi));
		waitForToast("修改成功");
		assertEquals("运动营养", prefs().getString("sheji", ""));
		assertEquals("13900000009", prefs().getString("phone", ""));

		click(detail.findViewById(R.id.ll_yysxq));
		DietitianActivity dietitian = next(DietitianActivity.class);
		assertEquals("高级营养师", text(dietitian, R.id.dietitian_head));
		assertEquals("浙江大学营养学硕士", text(dietitian, R.id.dietitian_jli));
		assertEquals("国家一级公共营养师证书", text(dietitian, R.id.dietitian_zli));
	}

	@Test
	public void nutritionistUploadsTwoCertificates() throws Exception {
		click(signIn(NUTRITIONIST, PASSWORD, true).findViewById(R.id.usercenter_relativeLayout));
		click(next(UserdetailActivity.class).findViewById(R.id.ll_yysrz));
		UploadActivity upload = next(UploadActivity.class);
		click(upload.findViewById(R.id.tvmxi));
		// Submitting needs both pictures: with none, and later with only the first, the same toast
		// appears.
		assertEquals("请选择上传的图片", toast());
		click(upload.findViewById(R.id.upload_image1));
		// Picture one comes from the gallery and picture two from the camera, so both paths are
		// covered.
		answer(upload, R.id.btn_pick_photo, gallery(BLUE));
		ShadowToast.reset();
		click(upload.findViewById(R.id.tvmxi));
		assertEquals("请选择上传的图片", toast());
		click(upload.findViewById(R.id.upload_image2));
		answer(upload, R.id.btn_take_photo, new Intent().putExtra("data", solid(GREEN)));
		click(upload.findViewById(R.id.tvmxi));
		waitForToast("上传成功");
		// The server stores each certificate under its slot and the account name; the gallery
		// picture must keep its exact colour, the camera one only within near().
		assertEquals(BLUE, serverColor("nutritionist/cert1_" + NUTRITIONIST + ".jpg"));
		assertTrue(near(serverColor("nutritionist/cert2_" + NUTRITIONIST + ".jpg"), GREEN));
	}

	@Test
	public void pickedPictureWithoutFilePathIsNotUploaded() throws Exception {
		// Registers NoFilePath under this authority so the picked Uri below resolves to it.
		Robolectric.setupContentProvider(NoFilePath.class, "com.taldator.test.nofilepath");
		Intent picked = new Intent().setData(Uri.parse("content://com.taldator.test.nofilepath/cert.png"));
		click(signIn(NUTRITIONIST, PASSWORD, true).findViewById(R.id.usercenter_relativeLayout));
		UserdetailActivity detail = next(UserdetailActivity.class);
		click(detail.findViewById(R.id.tvmxi));
		click(detail.findViewById(R.id.tv_userdetailbutton));
		answer(detail, R.id.btn_pick_photo, picked);
		// A pick with no file path makes the profile upload fail with a toast.
		waitForToast("上传失败");
		click(detail.findViewById(R.id.ll_yysrz));
		UploadActivity upload = next(UploadActivity.class);
		click(upload.findViewById(R.id.upload_image1));
		answer(upload, R.id.btn_pick_photo, picked);
		click(upload.findViewById(R.id.upload_image2));
		answer(upload, R.id.btn_take_photo, new Intent().putExtra("data", solid(GREEN)));
		ShadowToast.reset();
		click(upload.findViewById(R.id.tvmxi));
		// The unusable pick leaves slot one empty, so the upload is refused as if nothing had been
		// chosen.
		assertEquals("请选择上传的图片", toast());
	}

	@Test
	public void settingsClearCacheAndChangePassword() {
		UserCenterActivity center = signIn(MEMBER, PASSWORD, false);
		avatar(center, R.id.Headportrait, null); // now cached on the SD card
		click(center.findViewById(R.id.settingLayout));
		SettingActivity setting = next(SettingActivity.class);
		click(setting.findViewById(R.id.clearLayout));
		waitForToast("清除成功");
		// Clearing removes the whole yygj folder, not just its files; a second clear then finds
		// nothing.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yygj").exists());
		click(setting.findViewById(R.id.clearLayout));
		waitForToast("没有缓存可清");

		click(setting.findViewById(R.id.chanageLayout));
		ChanageActivity chanage = next(ChanageActivity.class);
		assertEquals(MEMBER, text(chanage, R.id.chanage_loginname));
		type(chanage, CHANGE, PASSWORD, "111111", "111111");
		click(chanage.findViewById(R.id.chanageSy));
		waitForToast("修改成功");
		signIn(MEMBER, "111111", false);
	}

	@Test
	public void changePasswordChecksNewPasswordsAndOldOne() {
		click(signIn(NUTRITIONIST, PASSWORD, true).findViewById(R.id.settingLayout));
		click(next(SettingActivity.class).findViewById(R.id.chanageLayout));
		ChanageActivity chanage = next(ChanageActivity.class);
		type(chanage, CHANGE, "000000", "222222", "222223");
		ShadowToast.reset();
		click(chanage.findViewById(R.id.chanageSy));
		settle();
		assertNull(toast()); // nothing sent
		type(chanage, CHANGE, "000000", "222222", "222222");
		click(chanage.findViewById(R.id.chanageSy));
		// Matching new passwords with a wrong old one get past the local check and are refused
		// with a failure toast.
		waitForToast("修改失败");
		type(chanage, CHANGE, PASSWORD, "222222", "222222");
		click(chanage.findViewById(R.id.chanageSy));
		waitForToast("修改成功");
		assertEquals("登录失败", tryLogin(NUTRITIONIST, PASSWORD, true));
		signIn(NUTRITIONIST, "222222", true);
	}

	@Test
	public void logoutClearsLoginAndReturnsHome() {
		click(signIn(MEMBER, PASSWORD, false).findViewById(R.id.lilyMore));
		click(next(MoreActivity.class).findViewById(R.id.more_out));
		// Logout empties the stored loginname and type and starts a new home screen.
		assertEquals("", prefs().getString("loginname", ""));
		assertEquals("", prefs().getString("type", ""));
		click(next(MainActivity.class).findViewById(R.id.lilyUser));
		next(LoginActivity.class);
		UserCenterNoActivity nologin = next(UserCenterNoActivity.class);
		assertEquals("我的", text(nologin, R.id.tvTitle));
		// The logged-out user centre's button, with the same loginSy id as the login screen's
		// submit, opens the login screen again.
		click(nologin.findViewById(R.id.loginSy));
		next(LoginActivity.class);
	}
}
