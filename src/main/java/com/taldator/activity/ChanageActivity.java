/*
 * Changes the logged-in user's password. The login name is prefilled from shared preferences. When
 * the confirm button is tapped and both new-password fields match after trimming, GetDataTask
 * posts the old and new passwords. The endpoint and field prefix depend on the stored "type". The
 * raw reply is then checked for "error" or "success" to choose the toast. DataTask is empty, so
 * nothing is loaded when the screen opens.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChanageActivity extends BaseActivity implements View.OnClickListener {
	private EditText loginname, oldpassword, newpassword1, newpassword2;
	private ImageView ivBack;
	private TextView tvTitle;
	private Button chanageSy;
	// 用来标志有没有网络
	private boolean judgeInternet;
	/**
	 * Reset to true at the start of each task run, so an earlier "[]" reply does not affect the
	 * next attempt.
	 */
	private boolean typeFlag = true;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_chanage, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		loginname = (EditText) findViewById(R.id.chanage_loginname);
		oldpassword = (EditText) findViewById(R.id.chanage_oldpassword);
		newpassword1 = (EditText) findViewById(R.id.chanage_newpassword1);
		newpassword2 = (EditText) findViewById(R.id.chanage_newpassword2);
		chanageSy = (Button) findViewById(R.id.chanageSy);
		loginname.setText(sharedPreferences.getString("loginname", "").trim());
		tvTitle.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.chanageSy:
			// The fields are compared after trimming. A mismatch does nothing and shows no
			// message, while two empty fields count as equal and still send the request.
			if(newpassword1.getText().toString().trim().equals(newpassword2.getText().toString().trim())){
				new GetDataTask().execute();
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
		chanageSy.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		
	}
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// 通过网络获取数据
			Map<String, String> map = new HashMap<String, String>();
			// For "1" the keys use the "member." prefix and for "2" the "nutritionist." prefix;
			// any other type sends only "password".
			if("1".equals(sharedPreferences.getString("type", "").trim())){
				map.put("member.loginname", loginname.getText().toString().trim());
				map.put("member.password", oldpassword.getText().toString().trim());
			}else if("2".equals(sharedPreferences.getString("type", "").trim())){
				map.put("nutritionist.loginname", loginname.getText().toString().trim());
				map.put("nutritionist.password", oldpassword.getText().toString().trim());
			}
			// The new password goes under the plain "password" key, whichever account type is in
			// use.
			map.put("password", newpassword1.getText().toString().trim());
			String result = null;
			typeFlag = true;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = null;
					// Any type other than "1", including "2" or an empty string, posts to the
					// nutritionist endpoint.
					if(sharedPreferences.getString("type", "").trim().equals("1")){
						url = "http://203.0.113.10/yygj/data/data!updateMemberPassword.action";
					}else{
						url = "http://203.0.113.10/yygj/data/data!updateNutritionist.action";
					}
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					// The reply is returned as raw text and is not parsed.
					result = jsonStr.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						// "error" is checked first, so a reply containing both words counts as a
						// failure, and a reply with neither also shows "修改失败".
						if(result.contains("error")){
							ToastSingle.showToast(context, "修改失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else if(result.contains("success")){
							ToastSingle.showToast(context, "修改成功");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else{
							ToastSingle.showToast(context, "修改失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
						
					} else {
						ToastSingle.showToast(context, "参数错误");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					// A "[]" reply opens DialogActivity with flag "map" instead of showing a
					// toast.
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
