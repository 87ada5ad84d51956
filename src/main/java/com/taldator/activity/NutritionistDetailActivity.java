/*
 * Shows one Nutritionist passed in the launching intent and lets a logged-in user send that
 * nutritionist a consultation message. The nutritionist is read in setContentViews and must be set
 * before findViews fills the text views from it. DataTask loads the photo through GetImageTask,
 * which caches the file on external storage under the MD5 of its URL and draws it with rounded
 * corners. SendDataTask posts the message, taking the sender details from sharedPreferences. Both
 * tasks share judgeInternet and the loading dialog, and typeFlag decides whether a send ends in a
 * toast or in DialogActivity.
 */
package com.taldator.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Nutritionist;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 营养师详情，可向营养师咨询
 */
public class NutritionistDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private ImageView image;
	private EditText editText;
	private Button send;
	/**
	 * Required: findViews, DataTask and SendDataTask all dereference it, so the launching intent
	 * must carry it under the key nutritionist.
	 */
	private Nutritionist nutritionist;
	private boolean judgeInternet;
	/**
	 * Starts true. SendDataTask sets it to false when a reply is exactly [], which sends
	 * onPostExecute to DialogActivity, and nothing in this class sets it back to true.
	 */
	private boolean typeFlag = true;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_dietitiandetail, null);
		layoutContent.addView(convertView);
		nutritionist = (Nutritionist) getIntent().getSerializableExtra("nutritionist");
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		image = (ImageView) findViewById(R.id.NutritionistDetailImage);
		editText = (EditText) findViewById(R.id.NutritionistDetailEdit);
		send = (Button) findViewById(R.id.NutritionistDetailButton);
		((TextView) findViewById(R.id.tvTitle)).setText("营养师详情");

		((TextView) findViewById(R.id.NutritionistDetailHead)).setText(nutritionist.getHead());
		((TextView) findViewById(R.id.NutritionistDetailName)).setText(nutritionist.getName());
		((TextView) findViewById(R.id.NutritionistDetailshej)).setText(nutritionist.getSheji());
		((TextView) findViewById(R.id.NutritionistPromoCode)).setText(nutritionist.getPromoCode());
		((TextView) findViewById(R.id.NutritionistDetailJob)).setText(nutritionist.getJobs());
		((TextView) findViewById(R.id.NutritionistDetailGrzy)).setText(nutritionist.getIntro());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.NutritionistDetailButton:
			// An empty login name counts as not logged in, so the user is sent to LoginActivity
			// and no message is posted.
			if (getLoginName().equals("")) {
				Intent login = new Intent();
				login.setClass(context, LoginActivity.class);
				startActivity(login);
			} else if (editText.getText().toString().trim().equals("")) {
				ToastSingle.showToast(context, "请输入咨询内容");
			} else {
				new SendDataTask().execute();
				LoadingDialog.obtainLoadingDialog(context).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The dialog shown here is dismissed in GetImageTask.onPostExecute whatever the outcome.
		new GetImageTask(getResources(), image, nutritionist.getPhoto()).execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	// 发送咨询
	private class SendDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			StringBuilder jsonStr = null;
			String result = null;
			Map<String, String> map = new HashMap<String, String>();
			// Sender id, name and photo come from the login data stored in sharedPreferences; the
			// photo falls back to default.png when none has been saved.
			map.put("message.senderId", sharedPreferences.getString("uuid", ""));
			map.put("message.sender", sharedPreferences.getString("name", ""));
			map.put("message.msg", editText.getText().toString().trim());
			map.put("message.photo",
					sharedPreferences.getString("photo", "default.png"));
			map.put("message.toSenderId", nutritionist.getRandomuuid());
			map.put("message.toSender", nutritionist.getName());
			// The remaining message fields are fixed at 0 for every message sent from this screen.
			map.put("message.parentid", "0");
			map.put("message.iszt", "0");
			map.put("message.isyys", "0");
			map.put("message.status", "0");
			map.put("message.receive", "0");

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addMesage.action";
					jsonStr = NetWork.postStringFromUrl(url, map);
					// A reply of exactly [] is not treated as success: typeFlag turns false, but
					// the text is still returned, so the result is not null.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = jsonStr.toString();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						ToastSingle.showToast(context, "发送成功！");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					} else {
						ToastSingle.showToast(context, "数据加载失败");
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

	// 加载营养师头像
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private Resources resources;
		private ImageView productImage;
		private String image;

		public GetImageTask(Resources resources, ImageView productImage, String image) {
			this.resources = resources;
			this.productImage = productImage;
			this.image = image;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			BitmapDrawable drawable = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String imageUrl = "http://203.0.113.10/yygj/file/nutritionist/" + image;
					// The cache file name is the MD5 of the full URL, placed in a yygj folder on
					// external storage, so a given photo is downloaded once and later loads read
					// the file.
					String imagePath = Environment.getExternalStorageDirectory() + "/yygj/".concat(FileUtil.md5(imageUrl));
					if (!FileUtil.fileIsExists(imagePath)) {
						Bitmap result = FileUtil.getHttpBitmap(imageUrl);
						FileUtil.saveBitmap2SD(imagePath, result);
					}
					// The image is read back from the file even right after a download, so the
					// drawable always comes from the cached copy.
					drawable = FileUtil.readBitmap(resources, imagePath);
				}
			} catch (Exception e) {
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (result != null) {
					Bitmap bitmap = result.getBitmap();
					// If the drawable has no bitmap, the app icon is used instead, so
					// toRoundCorner never receives null.
					if (bitmap == null) {
						Drawable icon = getResources().getDrawable(R.drawable.ic_icon);
						bitmap = ((BitmapDrawable) icon).getBitmap();
					}
					productImage.setImageBitmap(FileUtil.toRoundCorner(bitmap, 150));
				}
			}
			// Dismissed on every path; when offline or when no drawable came back, the ImageView
			// is left unchanged.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}
}
