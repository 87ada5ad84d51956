/*
 * Shows the logged-in user's center: a title, the stored login name, a round avatar and six rows
 * that each open another screen. setContentViews adds the layout. findViews looks up the views,
 * and it must have run before setListener, which registers this activity as the click handler on
 * those views. DataTask starts GetImageTask. The task reads the photo name and account type from
 * shared preferences, caches the image on external storage, and falls back to the app icon.
 * onRestart runs the task again, so a changed photo shows after the user comes back to this
 * screen.
 */
package com.taldator.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldator.network.NetWork;
import com.taldator.util.FileUtil;

/**
 * 个人中心（已登录）
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private TextView centerName;
	private ImageView headPortrait;
	private RelativeLayout userLayout;
	private LinearLayout myorderLayout, messageLayout, favouriteLayout, adressLayout, settingLayout;

	@Override
	public void setContentViews() {
		// Inflates the page without a parent, then adds it to the inherited layoutContent
		// container.
		View convertView = mInflater.inflate(R.layout.activity_usercenter, null);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		centerName = (TextView) findViewById(R.id.tv_centername);
		headPortrait = (ImageView) findViewById(R.id.Headportrait);
		userLayout = (RelativeLayout) findViewById(R.id.usercenter_relativeLayout);
		myorderLayout = (LinearLayout) findViewById(R.id.myorderLinearLayout);
		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		favouriteLayout = (LinearLayout) findViewById(R.id.favouriteLayout);
		adressLayout = (LinearLayout) findViewById(R.id.adressLayout);
		settingLayout = (LinearLayout) findViewById(R.id.settingLayout);
		tvTitle.setText("我的");
		// Shows an empty name when no loginname is stored in preferences.
		centerName.setText(sharedPreferences.getString("loginname", ""));
	}

	@Override
	public void onClick(View v) {
		// One handler serves all six rows; the clicked view's id picks the target screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.usercenter_relativeLayout:
			intent.setClass(context, UserdetailActivity.class);
			break;
		case R.id.myorderLinearLayout:
			intent.setClass(context, MyOrderActivity.class);
			break;
		case R.id.messageLayout:
			intent.setClass(context, MymessageActivity.class);
			break;
		case R.id.favouriteLayout:
			intent.setClass(context, FavouriteActivity.class);
			break;
		case R.id.adressLayout:
			intent.setClass(context, AdressActivity.class);
			break;
		case R.id.settingLayout:
			intent.setClass(context, SettingActivity.class);
			break;
		// Any other id returns before startActivity, so an Intent without a target class is never
		// launched.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void setListener() {
		userLayout.setOnClickListener(this);
		myorderLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		favouriteLayout.setOnClickListener(this);
		adressLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// Hands the task the activity's Resources so it can turn the cached file into a
		// BitmapDrawable.
		new GetImageTask(getResources()).execute();
	}

	// 从个人资料页返回时头像可能已更换
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-running the task re-reads the photo name, so a new photo name gives a new URL and a
		// new cache file.
		DataTask();
	}

	// 头像：与个人资料页相同（同一地址、同一缓存），先查SD卡缓存，没有再下载
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private Resources resources;

		public GetImageTask(Resources resources) {
			this.resources = resources;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			// With an empty photo name or no network, the task skips straight to null and the
			// default icon, and it does not read the cached file in that case.
			String photo = sharedPreferences.getString("photo", "");
			try {
				if (!"".equals(photo) && NetWork.checkNetWorkStatus(context)) {
					String url;
					// Account type "1" loads from the member folder; any other value loads from
					// the nutritionist folder.
					if ("1".equals(sharedPreferences.getString("type", ""))) {
						url = "http://203.0.113.1/yygj/file/member/" + photo;
					} else {
						url = "http://203.0.113.1/yygj/file/nutritionist/" + photo;
					}
					// The cache file name is FileUtil.md5 of the full URL, so each distinct photo
					// URL gets its own file under yygj on external storage.
					String path = Environment.getExternalStorageDirectory()
							+ "/yygj/" + FileUtil.md5(url);
					// Downloads only when the file is missing; a file already on disk is reused as
					// it is.
					if (!FileUtil.fileIsExists(path)) {
						FileUtil.saveBitmap2SD(path, FileUtil.getHttpBitmap(url));
					}
					return FileUtil.readBitmap(resources, path);
				}
			} catch (Exception e) {
			}
			// Any exception from the download, save or read is swallowed, and the task also ends
			// here with null.
			return null;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			// A null drawable, or one with no bitmap, falls back to the ic_icon resource.
			Bitmap bitmap = result == null ? null : result.getBitmap();
			if (bitmap == null) {
				bitmap = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.ic_icon)).getBitmap();
			}
			// Rounds the corners with radius 150 through FileUtil before display.
			headPortrait.setImageBitmap(FileUtil.toRoundCorner(bitmap, 150));
		}
	}
}
