/*
 * Registers a new account. onClick checks that the phone and password are filled in and that the
 * confirmation matches, then starts GetDataTask and shows the loading dialog. The task posts the
 * login name and password to the action named by action, with parameter names prefixed by bean.
 * onPostExecute dismisses the dialog, reports the outcome by toast and closes the screen on
 * success. bean and action are protected, so a subclass can register a different account type by
 * changing them.
 */
package com.taldator.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldator.customviews.ToastSingle;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页第一个标签：家庭用户注册
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	protected EditText phoneEdit, password, confirmpassword;
	protected Button registButton;
	// 注册的账户类型（请求参数前缀与接口名）
	protected String bean = "member";
	protected String action = "registerMember";
	private boolean judgeInternet;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_register, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		phoneEdit = (EditText) findViewById(R.id.regist_phoneEdit);
		password = (EditText) findViewById(R.id.regist_password);
		confirmpassword = (EditText) findViewById(R.id.regist_confirmpassword);
		registButton = (Button) findViewById(R.id.regist_button);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(phone) || "".equals(pwd)) {
			ToastSingle.showToast(context, "请输入手机号和密码");
		} else if (!pwd.equals(confirmpassword.getText().toString().trim())) {
			ToastSingle.showToast(context, "两次输入的密码不一致");
		} else {
			new GetDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
		}
	}

	@Override
	protected void setListener() {
		registButton.setOnClickListener(this);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// With the default bean, the keys become "member.loginname" and "member.password".
			map.put(bean + ".loginname", phoneEdit.getText().toString().trim());
			map.put(bean + ".password", password.getText().toString().trim());
			String result = null;
			// Kept in a field so onPostExecute can tell a missing network apart from a failed
			// request.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!" + action + ".action";
					System.out.println("url==" + url);
					// Any exception leaves result null, which onPostExecute reports as a parameter
					// error.
					result = NetWork.postStringFromUrl(url, map).toString();
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any outcome is checked, so it closes on every path.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
			if (!judgeInternet) {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			} else if (result == null) {
				ToastSingle.showToast(context, "参数错误");
			} else if (result.contains("success")) {
				ToastSingle.showToast(context, "注册成功");
				finish();
			} else if (result.contains("error")) {
				ToastSingle.showToast(context, "该手机号已注册");
			}
		}
	}
}
