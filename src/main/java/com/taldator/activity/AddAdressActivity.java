/*
 * Provides a form for entering a new delivery address and sends it to the server. Province and
 * city are picked through CityWheelUtil, which works on the two picker buttons. Submitting starts
 * GetDataTask. Its doInBackground collects the trimmed form fields and the saved login name, then
 * records the network state and the response in the shared fields judgeInternet and typeFlag.
 * onPostExecute reads those fields, shows the matching toast or dialog, and dismisses the loading
 * dialog.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.CityWheelUtil;

import java.util.HashMap;
import java.util.Map;

public class AddAdressActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private CityWheelUtil cityWheelUtil;
	/**
	 * Set on the worker thread in doInBackground and read afterwards in onPostExecute. When it is
	 * false, no request was sent and the network toast is shown.
	 */
	private boolean judgeInternet;
	/**
	 * Reset to true at the start of every request. It is cleared only when the response text is
	 * exactly "[]", which makes onPostExecute open DialogActivity instead of showing a result
	 * toast.
	 */
	private boolean typeFlag = true;
	private Button regist2Province;
	private Button regist2City;
	private TextView addReceiver;
	private TextView addPhone;
	private TextView addAdress;
	private Button addadressbutton;
	private ImageView ivBack;
	private TextView tvTitle;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.addaddress, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		regist2Province = (Button) findViewById(R.id.regist2_province);
		regist2City = (Button) findViewById(R.id.regist2_city);
		addReceiver = (TextView) findViewById(R.id.add_receiver);
		addPhone = (TextView) findViewById(R.id.add_phone);
		addAdress = (TextView) findViewById(R.id.add_adress);
		addadressbutton = (Button) findViewById(R.id.addadressbutton);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("新增");

		// The helper receives both picker buttons and the base class's province/city names and
		// lookup maps. It is built here because it needs the buttons that were just found.
		cityWheelUtil = new CityWheelUtil(regist2Province, regist2City,
				AddAdressActivity.this, mCurrentProviceName, mCurrentCityName,
				mCitisDatasMap, mDistrictDatasMap);
	}

	@Override
	protected void setListener() {
		addadressbutton.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		regist2Province.setOnClickListener(this);
		regist2City.setOnClickListener(this);

	}

	@Override
	protected void DataTask() {

	}

	@Override
	public void onClick(View view) {
		// Only the submit button and the back arrow have their own cases. The province and city
		// buttons both fall through to default.
		switch (view.getId()) {
		case R.id.addadressbutton:
			// The loading dialog shown here is dismissed in every branch of onPostExecute, so each
			// outcome closes it.
			new GetDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		case R.id.ivBack:
			finish();
			break;
		default:
			// Both picker buttons open the same city wheel. The helper is expected to write the
			// chosen values back into the buttons, and the task later reads their text.
			cityWheelUtil.init();
			break;

		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			typeFlag = true;
			// 使用集合封装请求参数
			Map<String, String> map = new HashMap<String, String>();
			// If no login name is stored, the preferences default supplies an empty string, so the
			// parameter is sent empty rather than missing.
			map.put("deliverAddress.loginname",
					sharedPreferences.getString("loginname", ""));
			map.put("deliverAddress.address", addAdress.getText().toString()
					.trim());
			map.put("deliverAddress.receiver", addReceiver.getText().toString()
					.trim());
			map.put("deliverAddress.mobile", addPhone.getText().toString()
					.trim());
			map.put("deliverAddress.province", regist2Province.getText()
					.toString().trim());
			map.put("deliverAddress.city", regist2City.getText().toString()
					.trim());
			// A newly added address is always submitted as not default, with the value "0".
			map.put("deliverAddress.isDefault", 0+"");
			String str = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			// If the post throws, the exception is printed and str stays null. onPostExecute then
			// reports a parameter error even though the network check passed.
			try {

				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addDeliverAddress.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// This is an exact match, so a response such as "[ ]" or an empty body does
					// not count and keeps typeFlag true.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					str = jsonStr.toString();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						// Success is a substring test on the raw response text. Any other non-null
						// text is treated as a failure.
						if (result.contains("success")) {
							ToastSingle.showToast(context, "添加成功");
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();

						} else {
							ToastSingle.showToast(context, "添加失败");
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();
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
