/*
 * Resets the password for a phone number. onClick checks the form on the UI thread: phone and new
 * password must be non-empty after trimming, and the confirmation must equal the new password.
 * Only then does it start GetDataTask, which reads the same fields again in the background and
 * posts loginname, password and a type chosen by the checkbox (2 when checked, 1 otherwise). The
 * raw reply text comes back to onPostExecute, which picks a toast by looking for substrings in
 * that reply.
 */
package com.taldator.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：按手机号重设密码（家庭用户或营养师）
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private EditText phoneEdit, password, confirmpassword;
	private CheckBox yyscheckbox;
	private Button forgetButton;
	private boolean judgeInternet;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_forget, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		phoneEdit = (EditText) findViewById(R.id.Forget_phoneEdit);
		password = (EditText) findViewById(R.id.Forget_password);
		confirmpassword = (EditText) findViewById(R.id.Forget_confirmpassword);
		yyscheckbox = (CheckBox) findViewById(R.id.Forget_yyscheckbox);
		forgetButton = (Button) findViewById(R.id.Forget_button);
		tvTitle.setText("忘记密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.Forget_button:
			String phone = phoneEdit.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			// Only phone and new password are tested for emptiness; an empty confirmation then
			// fails the equality test below and shows the mismatch toast.
			if ("".equals(phone) || "".equals(pwd)) {
				ToastSingle.showToast(context, "请输入手机号和新密码");
			} else if (!pwd.equals(confirmpassword.getText().toString().trim())) {
				ToastSingle.showToast(context, "两次输入的密码不一致");
			} else {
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
		forgetButton.setOnClickListener(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginname", phoneEdit.getText().toString().trim());
			map.put("password", password.getText().toString().trim());
			map.put("type", yyscheckbox.isChecked() ? "2" : "1");
			// Stays null when offline or when the post throws; onPostExecute shows a
			// parameter-error toast for null while the network is up.
			String result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findPassword.action";
					System.out.println("url==" + url);
					result = NetWork.postStringFromUrl(url, map).toString();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingDialog.obtainLoadingDialog(context).dismiss();
			// The substrings are checked in order, so a reply containing both success and error
			// counts as success, and a reply with neither shows no toast at all, although the
			// dialog is already dismissed.
			if (!judgeInternet) {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			} else if (result == null) {
				ToastSingle.showToast(context, "参数错误");
			} else if (result.contains("success")) {
				ToastSingle.showToast(context, "密码修改成功");
			} else if (result.contains("error")) {
				ToastSingle.showToast(context, "该用户不存在");
			}
		}
	}
}
