/*
 * Serves as a small dialog screen for three cases picked by the intent's flag extra: two plain
 * message boxes closed by one tap, and an upgrade prompt. Confirming the upgrade starts a
 * background task that asks the server for the package path. A worker thread then downloads the
 * package into the app's storage folder, and a Handler turns size updates into progress-bar and
 * notification changes. Reaching full size switches the notification to a completed one and opens
 * the package installer.
 */
package com.taldator.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldator.activity.R;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.DownloadProgressListener;
import com.taldator.downapk.FileDownloader;
import com.taldator.network.RequsetService;
import com.taldator.util.Variables;

import java.io.File;

public class DialogActivity extends Activity implements
		View.OnClickListener {
	
	private ProgressBar progressBar;
	private Context context;
	private RequsetService requsetService;
	private NotificationManager mNotiManager;
	private Notification mNoti;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Fixed for the process, so each notify call replaces the same notification instead of
	 * stacking new ones.
	 */
	private static final int notificationId = (int) System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Expects flag to be map, ordersSn or down; any other value leaves the activity with no
		// layout.
		if ( getIntent().getStringExtra("flag").equals("map")) {
			setContentView(R.layout.activity_dialog);
			initView();
		}else if (getIntent().getStringExtra("flag").equals("ordersSn")) {
			setContentView(R.layout.activity_dialog);
			initView1();
		}else if (getIntent().getStringExtra("flag").equals("down")) {
			setContentView(R.layout.activity_dialogdown);
			initViewDown();
		}
	}

	private void initViewDown() {
		progressBar = (ProgressBar) findViewById(R.id.downloadbar);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		Button btnLogout = (Button) findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		
	}

	private void initView1() {
		TextView tx = (TextView) findViewById(R.id.rllyMessage);
		RelativeLayout rllyEnsure = (RelativeLayout) findViewById(R.id.rllyEnsure);
		rllyEnsure.setOnClickListener(this);
		tx.setText(getIntent().getStringExtra("text"));
		
		
	}

	private void initView() {
		RelativeLayout rllyEnsure = (RelativeLayout) findViewById(R.id.rllyEnsure);
		rllyEnsure.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		Intent intent = new Intent();

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Compares the downloaded size against the file size set as max. For example, 512
				// of 2048 gives 0.25, so jindu receives 25.
				progressBar.setProgress(msg.getData().getInt("size"));
				float num = (float) progressBar.getProgress()
						/ (float) progressBar.getMax();
				int result = (int) (num * 100);
				jindu(result);
				if (progressBar.getProgress() == progressBar.getMax()) {

				}
				break;
			case -1:
				ToastSingle.showToast(context, "下载失败！");
				break;
			}
		};
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rllyEnsure:
			finish();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnLogout:
			// The task keeps running after finish(), and its onPostExecute still starts the
			// download.
			new GetDataTask().execute();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void download(final String path, final File savedir) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Must run before the first progress message, since jindu uses the manager and
				// builder set up here.
				initJindu();
				FileDownloader loader = new FileDownloader(context, path, savedir, 3);
				// The file size becomes the bar's max, which the Handler divides by to get the
				// percentage.
				progressBar.setMax(loader.getFileSize());
				
				
				try {
					loader.download(new DownloadProgressListener(){
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							// Each reported size goes to the Handler as message 1; any download
							// failure becomes message -1.
							handler.sendMessage(msg);
						}});
				} catch (Exception e) {
					handler.obtainMessage(-1).sendToTarget();
				} 
			}
		}).start();
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				requsetService = new RequsetService("androidDownloadPath");
				result = requsetService.DownPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result, from a failed call or an empty response, shows the failure toast
			// instead of downloading.
			if (result != null) {
				
				String path = result;
				File file = new File(Variables.APP_SDPATH);
				download(path, file);
				finish();
			} else {
				ToastSingle.showToast(context, "下载失败！");
			}
		}
	}
	
	//获取下载进度的通知栏信息
	private void initJindu() {
		mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(context.getString(R.string.upgrade_is_loading));
		mBuilder.setSmallIcon(R.drawable.ic_icon);
		mBuilder.setProgress(100, 0, false);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setTicker(context.getString(R.string.upgrade_is_loading));
		mNoti = mBuilder.build();
		mNoti.flags = Notification.FLAG_SHOW_LIGHTS;
	}

	/**
	 * Percent values up to 99 only refresh the progress notification. Integer truncation keeps,
	 * say, 2047 of 2048 at 99, so the completion branch runs only once the size equals the max.
	 */
	private void jindu(int result) {
		if (result <= 99) {
			mBuilder.setContentText(getString(R.string.has_downed) + " " + result + "%");
			mNoti = mBuilder.setProgress(100, result, false).build();
			mNotiManager.notify(notificationId, mNoti);
		} else {
			// Points at the downloaded file by FileDownloader's static file name inside the same
			// folder the download used.
			Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Variables.APP_SDPATH +"/"+FileDownloader.filename)),
					"application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Tapping the finished notification reopens the installer through this pending intent,
			// while startActivity below opens it immediately.
			mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
			mBuilder.setTicker(getString(R.string.downed_complete));
			mBuilder.setContentTitle(getString(R.string.downed_complete));
			mBuilder.setContentText(getString(R.string.has_downed) + " " + 100 + "%");
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mNoti = mBuilder.setProgress(100, 100, false).build();
			mNoti.flags = Notification.FLAG_SHOW_LIGHTS;
			mNoti.defaults = Notification.DEFAULT_SOUND;
			mNoti.ledARGB = Color.CYAN;
			mNoti.ledOffMS = 2000; 
			mNoti.ledOnMS = 2000;   
			mNotiManager.notify(notificationId, mNoti);
			context.startActivity(install);
		}
	}
	
}
