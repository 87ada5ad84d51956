/*
 * Shows the signed-in user's profile and lets the user edit it. The form is filled from shared
 * preferences, and the layout depends on the stored "type" value, "1" or "2". The title-bar label
 * switches between read-only and edit mode; leaving edit mode posts the fields through
 * updateNutritionisTasks, and its parsed reply refreshes both the form and the preferences. A new
 * avatar is picked through a popup, resolved into srcPath by onActivityResult, uploaded by
 * GetDataTask, and redrawn by GetImageTask. All three tasks share typeFlag and judgeInternet,
 * which are set in the background step and read in onPostExecute.
 */
package com.taldator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Member;
import com.taldator.modle.Nutritionist;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;
import com.taldator.util.FormFile;
import com.taldator.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression lets the timestamp formatters below use SimpleDateFormat without an
 * explicit locale.
 */
@SuppressLint({ "SimpleDateFormat", "WorldReadableFiles" })
public class UserdetailActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llYYsxq;
	private LinearLayout llYYsrz;
	private TextView tvTitle;
	private TextView tvmxi;
	private ImageView ivBack;
	private LinearLayout nutritionistLayout1;
	private LinearLayout nutritionistLayout2;
	private LinearLayout nutritionistLayout3;
	private EditText userdetailLoginname;
	private EditText userdetailName;
	private EditText userdetailEmail;
	private EditText userdetailPhone;
	private EditText userdetailProvince;
	private EditText userdetailAdress;
	private TextView adressName;
	private EditText userdetailCity;
	private EditText userdetailEmployer;
	private EditText userdetailJobs;
	private EditText userdetailSheji;
	private TextView userdetailbutton;
	private ImageView userdetailhead;
	// A new popup is built on each photo-button click, and the item listener dismisses it.
	private SelectPicPopupWindow popWindow;
	// Local path of the image to upload; onActivityResult sets it before GetDataTask runs, and
	// that task builds a File from it.
	private String srcPath;
	// Reset to true at the start of each task and set to false only when the server reply is
	// exactly "[]"; onPostExecute then opens DialogActivity instead of showing a toast.
	private boolean typeFlag = true;
	// Holds the network check from whichever task ran its background step last; each onPostExecute
	// branches on it first.
	private boolean judgeInternet;

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before either picker starts, so it is not left over the activity
			// when the result comes back.
			popWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// No output URI is passed, so the camera returns only a small bitmap in the "data"
				// extra, which request code 1 reads.
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(it, 1);
				break;
			case R.id.btn_pick_photo:
				// Request code 2 returns a content URI, which onActivityResult resolves to a file
				// path through MediaStore.
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction("android.intent.action.GET_CONTENT");
				startActivityForResult(i, 2);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void setContentViews() {
		View view = mInflater.inflate(R.layout.activity_userdetail, null);
		layoutContent.addView(view);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		llYYsxq = (LinearLayout) findViewById(R.id.ll_yysxq);
		llYYsrz = (LinearLayout) findViewById(R.id.ll_yysrz);
		nutritionistLayout1 = (LinearLayout) findViewById(R.id.ll_Nutritionist_Laoyout1);
		nutritionistLayout2 = (LinearLayout) findViewById(R.id.ll_Nutritionist_Laoyout2);
		nutritionistLayout3 = (LinearLayout) findViewById(R.id.ll_Nutritionist_Laoyout3);
		userdetailLoginname = (EditText) findViewById(R.id.tv_userdetailloginname);
		userdetailName = (EditText) findViewById(R.id.tv_userdetailname);
		userdetailEmail = (EditText) findViewById(R.id.tv_userdetailemail);
		userdetailPhone = (EditText) findViewById(R.id.tv_userdetailphone);
		userdetailProvince = (EditText) findViewById(R.id.tv_userdetailprovince);
		userdetailAdress = (EditText) findViewById(R.id.tv_userdetailadress);
		adressName = (TextView) findViewById(R.id.userdetail_adress);
		userdetailCity = (EditText) findViewById(R.id.tv_userdetailcity);
		userdetailEmployer = (EditText) findViewById(R.id.tv_userdetailemployer);
		userdetailJobs = (EditText) findViewById(R.id.tv_userdetailjobs);
		userdetailSheji = (EditText) findViewById(R.id.tv_userdetailsheji);
		userdetailbutton = (TextView) findViewById(R.id.tv_userdetailbutton);
		userdetailhead = (ImageView) findViewById(R.id.iv_userdetailhead);
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		ivBack = (ImageView) findViewById(R.id.ivBack);

		// Type "1" fills seven fields, hides employer, jobs, sheji and the extra sections, and
		// labels the address as a shipping address ("收货地址"). If the type is neither "1" nor "2",
		// neither branch runs and the views keep their layout defaults.
		if (sharedPreferences.getString("type", "").equals("1")) {
			userdetailLoginname.setText(sharedPreferences.getString("loginname",
					""));
			userdetailName
					.setText(sharedPreferences.getString("name", ""));
			userdetailEmail.setText(sharedPreferences.getString("email",
					""));
			userdetailPhone
					.setText(sharedPreferences.getString("phone", ""));
			userdetailProvince.setText(sharedPreferences.getString("province",
					""));
			userdetailAdress.setText(sharedPreferences
					.getString("address", ""));
			userdetailCity.setText(sharedPreferences
					.getString("city", ""));
			userdetailEmployer.setVisibility(View.GONE);
			userdetailJobs.setVisibility(View.GONE);
			userdetailSheji.setVisibility(View.GONE);
			llYYsrz.setVisibility(View.GONE);
			adressName.setText("收货地址:");
			nutritionistLayout1.setVisibility(View.GONE);
			nutritionistLayout2.setVisibility(View.GONE);
			nutritionistLayout3.setVisibility(View.GONE);
			llYYsxq.setVisibility(View.GONE);
			userdetailLoginname.setEnabled(false);
			userdetailName.setEnabled(false);
			userdetailEmail.setEnabled(false);
			userdetailPhone.setEnabled(false);
			userdetailProvince
					.setEnabled(false);
			userdetailAdress.setEnabled(false);
			userdetailCity.setEnabled(false);
			userdetailSheji.setEnabled(false);
		} else if (sharedPreferences.getString("type", "").equals("2")) {
			// Stored values may be the literal text "null". After trimming, such a value is shown
			// as empty; for example, " null " shows blank, while any other value is shown
			// untrimmed.
			userdetailLoginname
					.setText(sharedPreferences.getString("loginname", "")
							.trim().equals("null") ? "" : sharedPreferences
							.getString("loginname", ""));
			userdetailName
					.setText(sharedPreferences.getString("name", "").trim()
							.equals("null") ? "" : sharedPreferences
							.getString("name", ""));
			userdetailEmail.setText(sharedPreferences.getString("email", "")
					.trim().equals("null") ? "" : sharedPreferences.getString(
					"email", ""));
			userdetailPhone
					.setText(sharedPreferences.getString("phone", "").trim()
							.equals("null") ? "" : sharedPreferences.getString(
							"phone", ""));
			userdetailProvince.setText(sharedPreferences
					.getString("province", "").trim().equals("null") ? ""
					: sharedPreferences.getString("province", ""));
			userdetailAdress.setText(sharedPreferences.getString("address", "")
					.trim().equals("null") ? "" : sharedPreferences.getString(
					"address", ""));
			userdetailCity.setText(sharedPreferences.getString("city", "")
					.trim().equals("null") ? "" : sharedPreferences.getString(
					"city", ""));
			userdetailEmployer.setText(sharedPreferences
					.getString("employer", "").trim().equals("null") ? ""
					: sharedPreferences.getString("employer", ""));
			userdetailJobs
					.setText(sharedPreferences.getString("jobs", "").trim()
							.equals("null") ? "" : sharedPreferences.getString(
							"jobs", ""));
			userdetailSheji
					.setText(sharedPreferences.getString("sheji", "").trim()
							.equals("null") ? "" : sharedPreferences.getString(
							"sheji", ""));
			// Re-shows every view the type "1" branch can hide, so this layout does not depend on
			// the XML defaults.
			userdetailLoginname.setVisibility(View.VISIBLE);
			userdetailName.setVisibility(View.VISIBLE);
			userdetailEmail.setVisibility(View.VISIBLE);
			userdetailPhone.setVisibility(View.VISIBLE);
			userdetailProvince.setVisibility(View.VISIBLE);
			userdetailAdress.setVisibility(View.VISIBLE);
			userdetailCity.setVisibility(View.VISIBLE);
			userdetailEmployer.setVisibility(View.VISIBLE);
			userdetailJobs.setVisibility(View.VISIBLE);
			userdetailSheji.setVisibility(View.VISIBLE);
			llYYsrz.setVisibility(View.VISIBLE);
			llYYsxq.setVisibility(View.VISIBLE);
			nutritionistLayout1.setVisibility(View.VISIBLE);
			nutritionistLayout2.setVisibility(View.VISIBLE);
			nutritionistLayout3.setVisibility(View.VISIBLE);
			// Type "2" also opens read-only; the title-bar label unlocks the fields.
			userdetailLoginname.setEnabled(false);
			userdetailName.setEnabled(false);
			userdetailEmail.setEnabled(false);
			userdetailPhone.setEnabled(false);
			userdetailProvince.setEnabled(false);
			userdetailAdress.setEnabled(false);
			userdetailCity.setEnabled(false);
			userdetailEmployer.setEnabled(false);
			userdetailJobs.setEnabled(false);
			userdetailSheji.setEnabled(false);
			adressName.setText("联系地址:");
		}
		// The title is set whatever the stored type is.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("个人资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_userdetailbutton:
			// The popup is anchored to llYYsxq's window at the bottom centre.
			popWindow = new SelectPicPopupWindow(UserdetailActivity.this,
					itemsOnClick);

			// 显示窗口
			popWindow.showAtLocation(
					llYYsxq,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.ll_yysxq:
			Intent intent = new Intent();
			intent.setClass(UserdetailActivity.this, DietitianActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_yysrz:
			Intent yysrzintent = new Intent();
			yysrzintent.setClass(UserdetailActivity.this, UploadActivity.class);
			startActivity(yysrzintent);

			break;
		case R.id.tvmxi:
			// The label text holds the mode: "编辑" (edit) means the form is read-only now, and any
			// other text means it is in edit mode.
			String tvmxiString = tvmxi.getText().toString();
			if ("编辑".equals(tvmxiString)) {
				tvmxi.setText("保存");
				// Login name, employer and jobs stay locked even in edit mode, so only the
				// remaining fields and the photo button open.
				userdetailLoginname.setEnabled(false);
				userdetailName.setEnabled(true);
				userdetailEmail.setEnabled(true);
				userdetailPhone.setEnabled(true);
				userdetailProvince.setEnabled(true);
				userdetailAdress.setEnabled(true);
				userdetailCity.setEnabled(true);
				userdetailEmployer.setEnabled(false);
				userdetailJobs.setEnabled(false);
				userdetailSheji.setEnabled(true);
				userdetailbutton.setVisibility(View.VISIBLE);

			} else {
				// Saving locks the form again and posts it. The argument "1" is sent as the "type"
				// parameter only for type "2" profiles.
				tvmxi.setText("编辑");
				userdetailLoginname.setEnabled(false);
				userdetailName.setEnabled(false);
				userdetailEmail.setEnabled(false);
				userdetailPhone.setEnabled(false);
				userdetailProvince.setEnabled(false);
				userdetailAdress.setEnabled(false);
				userdetailCity.setEnabled(false);
				userdetailEmployer.setEnabled(false);
				userdetailJobs.setEnabled(false);
				userdetailSheji.setEnabled(false);
				userdetailbutton.setVisibility(View.GONE);
				new updateNutritionisTasks("1").execute();
				// Every branch of the task's onPostExecute dismisses this dialog.
				LoadingDialog.obtainLoadingDialog(context).show();
			}
			break;
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery action skips everything, including the upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// This is the thumbnail bitmap the camera placed in the result extras.
				Bitmap b = (Bitmap) data.getExtras().get("data");
				// The pattern yields a 14-digit timestamp, so the file becomes that number plus
				// ".jpg" at the external storage root.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String name = format.format(new Date());
				String fileNmae = Environment
						.getExternalStorageDirectory().toString()
						+ File.separator + name + ".jpg";
				srcPath = fileNmae;
				System.out.println(srcPath + "----------");
				File myCaptureFile = new File(fileNmae);
				// 压缩并保存图片
				BufferedOutputStream bos = null;
				try {
					// The file is written only when storage is mounted. Otherwise a centred toast
					// ("保存失败，SD卡无效": save failed, SD card invalid) is shown, and the return skips
					// the upload.
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) { // 有sd卡
						if (!myCaptureFile.exists()) {
							System.out.println(myCaptureFile.createNewFile()
									+ "----------");
						}
						bos = new BufferedOutputStream(new FileOutputStream(
								myCaptureFile));
						// JPEG quality 80 trades size for detail; flush pushes the buffered bytes
						// before the stream is closed.
						b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
					} else {// 无sd卡
						Toast toast = Toast.makeText(this,
								"保存失败，SD卡无效", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					// The finally block closes the stream on every path, including the early
					// returns above.
					try {
						if (bos != null)
							bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Asks the content provider for the file-path column of the picked image;
				// managedQuery ties the cursor's lifecycle to this activity.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// If the provider has no path column, srcPath becomes null; a toast ("上传失败":
				// upload failed) is shown, and the return keeps GetDataTask from building a File
				// from null.
				srcPath = column_index == -1 ? null : cursor.getString(column_index);
				System.out.println(srcPath + "----------");
				if (srcPath == null) {
					ToastSingle.showToast(context, "上传失败");
					return;
				}
				Log.i("srcPath", srcPath);
				break;
			default:
				break;
			}
			// Both request codes end here: the upload starts, and its onPostExecute dismisses the
			// loading dialog.
			new GetDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
		}
	}

	// Uploads the file at srcPath as the user's avatar, then triggers a reload of the avatar when
	// the upload succeeds.
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		
		public GetDataTask() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// The multipart body has a "loginname" text part and the image under field "fileimg".
			// The image is named with the upload-time timestamp, not the local file name.
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			FormFile formfile = new FormFile(
					(new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date())
							+ ".jpg", new File(srcPath), "fileimg",
					"application/octet-stream");
			FormFile formfiles[] = { formfile };
			String result = null;

			typeFlag = true;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					// The endpoint depends on the type; for any type other than "1" or "2", path
					// stays empty.
					String path ="";
					System.out.println("sharedPreferences.getString(\"type\", \"\")"+sharedPreferences.getString("type", ""));
					if(sharedPreferences.getString("type", "").equals("2")){
						path="http://203.0.113.1/yygj/data/data!updateimg.action";
					}else if(sharedPreferences.getString("type", "").equals("1")){
						path="http://203.0.113.1/yygj/data/data!upload.action";
					}
					System.out.println("url=="+path);
					String jsonStr = HttpUtil.post(path, map,
							formfiles);
					// An exact "[]" reply is treated as a separate case from failure;
					// onPostExecute sends the user to DialogActivity with flag "map".
					if(jsonStr.equals("[]")){
						typeFlag = false;
					}
					// If the post throws, result stays null, and onPostExecute shows "参数错误"
					// (parameter error).
					result = jsonStr;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Checks run in order: network, the "[]" flag, a null reply, then whether the reply
			// contains "success".
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						// This is a substring test, so any reply text containing "success" counts
						// as an accepted upload.
						if (result.contains("success")) {
							ToastSingle.showToast(context, "上传成功");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
							// 新头像沿用原文件名：删去旧的缓存，再重新读取头像
							new File(Environment.getExternalStorageDirectory() + "/yygj/"
									+ FileUtil.md5(("1".equals(sharedPreferences.getString("type", "")) ? "http://203.0.113.1/yygj/file/member/"
											: "http://203.0.113.1/yygj/file/nutritionist/") + sharedPreferences.getString("photo", ""))).delete();
							// The reload's onPostExecute dismisses the loading dialog again, after
							// the new image is drawn.
							new GetImageTask(getResources()).execute();
							
						} else {
							ToastSingle.showToast(context, "上传失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					} else {
						ToastSingle.showToast(context, "参数错误");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}

			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}

		}

	}

	@Override
	protected void DataTask() {
		// Loads the avatar when the activity starts, through the same cache-or-download path used
		// after an upload.
		new GetImageTask(getResources()).execute();
	}

	@Override
	protected void setListener() {
		// The popup's two buttons use itemsOnClick instead; these five views route through
		// onClick.
		llYYsxq.setOnClickListener(this);
		llYYsrz.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		userdetailbutton.setOnClickListener(this); 
	}

	// Fetches the avatar, using a copy cached in external storage when one exists, and shows it
	// with rounded corners.
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private Resources resources;

		public GetImageTask(Resources resources) {
			this.resources = resources;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			BitmapDrawable result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url;
					// Type "1" uses the member folder; every other type, including unknown ones,
					// falls to the nutritionist folder. The stored "photo" name is appended.
					if ("1".equals(sharedPreferences.getString("type", ""))) {
						url = "http://203.0.113.1/yygj/file/member/"
								+ sharedPreferences.getString("photo", "");
					} else {
						url = "http://203.0.113.1/yygj/file/nutritionist/"
								+ sharedPreferences.getString("photo", "");
					}
					// The cache file is named by the MD5 of the full URL under "/yygj/".
					// GetDataTask deletes a path built the same way, so the two formulas must stay
					// identical.
					String path = Environment.getExternalStorageDirectory()
							+ "/yygj/".concat(FileUtil.md5(url));
					// The image is downloaded only on a cache miss; after that, it is read from
					// the file.
					if (!FileUtil.fileIsExists(path)) {
						Bitmap bmp = FileUtil.getHttpBitmap(url);
						FileUtil.saveBitmap2SD(path, bmp);
					}
					result = FileUtil.readBitmap(resources, path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			// With no network the avatar view is left unchanged, but the dialog is still dismissed
			// below.
			if (judgeInternet) {
				if (result != null) {
					Bitmap bitmap = result.getBitmap();
					// If the cached file holds no decodable bitmap, the app icon ic_icon is drawn
					// instead.
					if(bitmap==null){
						Drawable drawable = getResources().getDrawable(R.drawable.ic_icon);
						bitmap = ((BitmapDrawable)drawable).getBitmap();
					}
					// The bitmap is drawn with a corner radius of 150.
					userdetailhead.setImageBitmap(FileUtil.toRoundCorner(
							bitmap, 150));
				}
			}
			LoadingDialog.obtainLoadingDialog(context).dismiss();

		}

	}

	// Posts the edited profile fields, parses the reply into a Nutritionist or Member, and writes
	// the returned values back to the form and preferences.
	private class updateNutritionisTasks extends AsyncTask<Void, Void, Object> {
		private String type;

		public updateNutritionisTasks(String type) {
			this.type = type;
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object result = null;

			// Both types send keys prefixed "nutritionist.". Each ternary yields the trimmed text
			// either way; for example, "  abc " is sent as "abc".
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			map.put(
					"nutritionist.address",
					userdetailAdress.getText().toString().trim().equals("") ? ""
							: userdetailAdress.getText().toString().trim());
			map.put("nutritionist.city",
					userdetailCity.getText().toString().trim().equals("") ? ""
							: userdetailCity.getText().toString().trim());
			map.put("nutritionist.email",
					userdetailEmail.getText().toString().trim().equals("") ? ""
							: userdetailEmail.getText().toString().trim());
			map.put("nutritionist.name",
					userdetailName.getText().toString().trim().equals("") ? ""
							: userdetailName.getText().toString().trim());
			map.put("nutritionist.phone",
					userdetailPhone.getText().toString().trim().equals("") ? ""
							: userdetailPhone.getText().toString().trim());
			map.put(
					"nutritionist.province",
					userdetailProvince.getText().toString().trim().equals("") ? ""
							: userdetailProvince.getText().toString().trim());
			map.put("nutritionist.sheji",
					userdetailSheji.getText().toString().trim().equals("") ? ""
							: userdetailSheji.getText().toString().trim());

			// Employer, jobs and the constructor's type are sent only for type "2"; other types
			// post just the shared fields.
			if (sharedPreferences.getString("type", "").equals("2")) {
				map.put(
						"nutritionist.employer",
						userdetailEmployer.getText().toString().trim().equals("") ? ""
								: userdetailEmployer.getText().toString().trim());
				map.put("nutritionist.jobs",
						userdetailJobs.getText().toString().trim().equals("") ? ""
								: userdetailJobs.getText().toString().trim());
				map.put("type", type);
			}

			// Clears the flags left by an earlier task before this run decides them again.
			typeFlag = true;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url;
					// Any type other than "2" goes to the member endpoint.
					if (sharedPreferences.getString("type", "").equals("2")) {
						url = "http://203.0.113.1/yygj/data/data!updateNutritionistdetail.action";
					} else {
						url = "http://203.0.113.1/yygj/data/data!updateMemberdetail.action";
					}
					System.out.println("url=="+url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					if(jsonStr.toString().equals("[]")){
						typeFlag = false;
					}
					// The parser is chosen by the same type test as the endpoint, so the result's
					// class matches the reply that was requested.
					if (sharedPreferences.getString("type", "").equals("2")) {
						result = JsonParserFactory
								.jsonParserUserDetailNutritionist(jsonStr.toString());
					} else {
						result = JsonParserFactory
								.jsonParserUserDetailMember(jsonStr.toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					// A null result is shown as "参数错误" (parameter error); it covers a thrown
					// exception and a parser that returned null.
					if (result != null) {
						ToastSingle.showToast(context, "修改成功");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
						// instanceof decides which fields are refreshed. A Member updates six
						// fields; a Nutritionist also updates employer and jobs. The values are
						// then saved to preferences, so findViews shows them on the next visit.
						if (result instanceof Nutritionist) {
							userdetailName.setText(((Nutritionist) result)
									.getName());
							userdetailEmail.setText(((Nutritionist) result)
									.getEmail());
							userdetailPhone.setText(((Nutritionist) result)
									.getPhone());
							userdetailProvince.setText(((Nutritionist) result)
									.getProvince());
							userdetailAdress.setText(((Nutritionist) result)
									.getAddress());
							userdetailCity.setText(((Nutritionist) result)
									.getCity());
							userdetailEmployer.setText(((Nutritionist) result)
									.getEmployer());
							userdetailJobs.setText(((Nutritionist) result)
									.getJobs());
							setNutritionistSharedPreference(((Nutritionist) result));
						} else if (result instanceof Member) {
							userdetailName.setText(((Member) result).getName());
							userdetailEmail.setText(((Member) result)
									.getEmail());
							userdetailPhone.setText(((Member) result)
									.getPhone());
							userdetailProvince.setText(((Member) result)
									.getProvince());
							userdetailAdress.setText(((Member) result)
									.getAddress());
							userdetailCity.setText(((Member) result).getCity());
							setMemberSharedPreference(((Member) result));
						}

					} else {
						ToastSingle.showToast(context, "参数错误");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}

				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}

			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}

		}

	}
	
}
