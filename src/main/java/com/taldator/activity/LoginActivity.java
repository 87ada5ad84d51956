/*
 * Signs a user in as either a member or a nutritionist, chosen by a checkbox. A button click
 * checks that both fields are non-empty, then starts GetDataTask and shows a loading dialog. The
 * task posts the credentials to one of two endpoints and parses the reply into a Member or a
 * Nutritionist. It records the network check and whether the reply was empty in the fields
 * judgeInternet and typeFlag. onPostExecute reads those fields to show a failure toast, open a
 * dialog screen, or save the user and open UserCenterActivity.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Member;
import com.taldator.modle.Nutritionist;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView loginRegister;
	private TextView loginForget;
	private EditText loginusername;		//用户名
	private EditText loginpassword;		//密码
	private Button loginSy;
	private CheckBox yyscheckbox;
	/**
	 * Written by each task run in the background and read in onPostExecute, so a missing
	 * connection is reported apart from a failed login.
	 */
	private boolean judgeInternet;
	private TextView tvTitle;
	/**
	 * Goes false only when the last reply body was exactly "[]"; that case opens DialogActivity
	 * instead of showing a toast.
	 */
	private boolean typeFlag = true;
	@Override
	public void setContentViews() {
		View view = mInflater.inflate(R.layout.login, null);
        layoutContent.addView(view);
        HiddenMeun();
	}

	@Override
	protected void findViews() {
		loginusername = (EditText)findViewById(R.id.loginusername);
		loginpassword = (EditText)findViewById(R.id.loginpassword);
		loginRegister = (TextView)findViewById(R.id.login_register);
		ivBack = (ImageView)findViewById(R.id.ivBack);
		loginSy =  (Button)findViewById(R.id.loginSy);
		loginForget = (TextView)findViewById(R.id.login_forget);
		yyscheckbox = (CheckBox)findViewById(R.id.yyscheckbox);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("登陆");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.login_forget:
			Intent intent = new Intent();
			intent.setClass(context, ForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.login_register:
			Intent intentLogin = new Intent();
			intentLogin.setClass(context, RegisterActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.loginSy:
			String userString = loginusername.getText().toString().trim();
			String passwordString = loginpassword.getText().toString().trim();
			//进行用户名和密码非空检验
			if(!"".equals(userString)&&!"".equals(passwordString)){
				 // The loading dialog shown next is dismissed in every branch of onPostExecute, so
				 // each outcome closes it.
				 new GetDataTask().execute();
				 LoadingDialog.obtainLoadingDialog(context).show();
			}else {
				ToastSingle.showToast(context, "请输入用户名或密码");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		loginRegister.setOnClickListener(this);
		loginForget.setOnClickListener(this);
		loginSy.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}
	private class GetDataTask extends AsyncTask<Void, Void, Object> {
		public GetDataTask() {
		}
		@Override
		protected Object doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The task reads the fields again here instead of taking the trimmed strings from
			// onClick.
			map.put("loginname", loginusername.getText().toString());
			map.put("password", loginpassword.getText().toString());
			judgeInternet = NetWork.checkNetWorkStatus(context);
			// the flag describes only the current response
			typeFlag = true;
			// Stays null when offline or when the post or the parse throws, so onPostExecute shows
			// the login-failure toast.
			Object object = null ;
			try {
				if(judgeInternet){
					StringBuilder stringBuilder = null;
					if (yyscheckbox.isChecked()) {
						stringBuilder = NetWork.postStringFromUrl("http://203.0.113.10/yygj/data/data!loginNutritionist.action", map);
					}else {
						stringBuilder = NetWork.postStringFromUrl("http://203.0.113.10/yygj/data/data!loginMember.action", map);
					}
					// This check runs before parsing; the parse still happens, but onPostExecute
					// ignores its result when typeFlag is false.
					if (stringBuilder.toString().equals("[]")) {
						typeFlag = false;
					}
					// The parser is chosen by the same checkbox that picked the endpoint, so a
					// nutritionist reply goes to the nutritionist parser.
					if (yyscheckbox.isChecked()) {
						object = JsonParserFactory.jsonParserNutritionist(stringBuilder.toString());
					}else {
						object = JsonParserFactory.jsonParserMember(stringBuilder.toString());
					}
				}
			} catch (Exception e) {
				// The exception is only printed, so every network or parse error ends as a null
				// result rather than a crash.
				e.printStackTrace();
			}
			return object;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result==null) {
						ToastSingle.showToast(context, "登录失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}else {
						ToastSingle.showToast(context, "登录成功");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
						// The cast is chosen by the checkbox again, matching the parser that built
						// the result in doInBackground.
						if (yyscheckbox.isChecked()) {
							setNutritionistSharedPreference((Nutritionist)result);
						}else {
							setMemberSharedPreference((Member)result);
						}
						Intent intent  = new Intent();
						intent.putExtra("type", LoginActivity.this.name);
						intent.setClass(context, UserCenterActivity.class);
						startActivity(intent);
					}
				}else {
					// An "[]" reply lands here, opening the dialog screen with the flag "map".
					Intent intent = new Intent(context,DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
				
			}else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}
}
