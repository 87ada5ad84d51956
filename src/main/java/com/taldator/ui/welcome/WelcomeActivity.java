/*
 * Shows a welcome screen, prepares the app's storage folder, and clears the saved member
 * preferences and the cart at start. After two seconds it opens the main screen, finishes itself
 * and asks the server for the current version. A number higher than the installed package version
 * launches the upgrade dialog.
 */
package com.taldator.ui.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.taldator.activity.MainActivity;
import com.taldator.activity.R;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.CartService;
import com.taldator.network.RequsetService;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.util.FileUtil;
import com.taldator.util.UpdateManager;
import com.taldator.util.Variables;

public class WelcomeActivity extends Activity {
	private Context context;
	private CartService cartService;
	private RequsetService requsetService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		cartService = new CartService(context);
		initFiles();
		// 两秒后跳页
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, MainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
				// The version check starts after finish(), so the task runs while this activity is
				// already closing.
				getVersion();
			}
		}, 2000);
		// These resets run at once, before the delayed switch fires.
		SharedPreferences sharedPreferences = getSharedPreferences("member",
				Context.MODE_PRIVATE);
		if (sharedPreferences != null)
			sharedPreferences.edit().clear().commit();
		cartService.delete();

	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Any failure leaves result null, so no upgrade prompt appears.
			try {
				requsetService = new RequsetService("findAndroid");
				result = requsetService.findAndroid();
			} catch (Exception e) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				int server = Integer.parseInt(result);
				int client = UpdateManager.getPackageVersion(context);
				// Compares as integers: a server reply of 28 against an installed version of 27
				// opens DialogActivity with the down flag, while an equal value does nothing.
				if (server > client) {
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "down");
					startActivity(intent);
				}
			}
		}
	}

	private void getVersion() {
		new GetDataTask().execute();
	}

	/**
	 * 初始化文件夹
	 */
	private void initFiles() {
		String state = Environment.getExternalStorageState();
		// Without mounted external storage no folder is created, and only a toast reports it.
		if (state.equals(Environment.MEDIA_MOUNTED)) { // 检查内存卡
			FileUtil.createDir(Variables.APP_SDPATH);
		} else {
			ToastSingle.showToast(context, getText(R.string.sd_check_fail)
					.toString());
		}
	}
}
