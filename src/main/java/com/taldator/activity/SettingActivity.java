/*
 * Settings screen with back, clear-cache and change entries. Clearing runs DeleteFileTask off the
 * UI thread. The task deletes the yygj folder on external storage and returns a message, which
 * onPostExecute shows as a toast before dismissing the loading dialog. The change entry opens
 * ChanageActivity.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.io.File;

//设置页面
public class SettingActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout clearLayout, chanageLayout;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_setting, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		clearLayout = (LinearLayout) findViewById(R.id.clearLayout);
		chanageLayout = (LinearLayout) findViewById(R.id.chanageLayout);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.clearLayout:
			// The task starts before the dialog is shown; onPostExecute runs later on the UI
			// thread, after this click handler returns.
			new DeleteFileTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		case R.id.chanageLayout:
			Intent intent=new Intent();
			intent.setClass(this, ChanageActivity.class);
			startActivity(intent);
			break;	
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		chanageLayout.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
	}

	private class DeleteFileTask extends AsyncTask<Void, Void, String> {

		public DeleteFileTask() {

		}

		protected String doInBackground(Void... voids) {
			String result = "";
			try {
				// The folder is yygj, directly under the external storage root.
				String imagePath = Environment.getExternalStorageDirectory()
						+ "/yygj";
				// There are three outcomes. If the folder exists, it is deleted recursively and a
				// success message is returned. If it is absent, the message says there is nothing
				// to clear. Any exception gives an error message.
				if (FileUtil.fileIsExists(imagePath)) {
					File file = new File(imagePath);
					FileUtil.RecursionDeleteFile(file);
					result = "清除成功";
				} else {
					result = "没有缓存可清";
				}
			} catch (Exception e) {
				result = "清除出错";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				ToastSingle.showToast(context, result);
			}
			// The dialog is dismissed whatever the message.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

}
