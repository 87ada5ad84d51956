/*
 * Shows a delivery address received from the caller and lets the user edit it, delete it, or make
 * it the default address on the server. Each of the three actions runs its own AsyncTask:
 * GetDataTask saves the edits, GetDataTask1 deletes the address, and GetDataTasks sets it as
 * default. Every task builds a parameter map from deliverAddress and the form, posts it, and
 * stores the network state and the "[]" marker in the shared fields judgeInternet and typeFlag for
 * its onPostExecute. Because the three tasks share these flags, their outcome handling is the
 * same; only the toast texts differ. The text fields start read-only, and the tvmxi label switches
 * them between view and edit mode.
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
import com.taldator.modle.DeliverAddress;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.CityWheelUtil;

import java.util.HashMap;
import java.util.Map;

public class AddressdetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Taken from the "address" serializable extra. Every task reads its id, so the activity
	 * depends on the caller supplying it.
	 */
	private DeliverAddress deliverAddress;
	private CityWheelUtil cityWheelUtil;
	private boolean judgeInternet;
	/**
	 * Shared by all three tasks. Each resets it to true in doInBackground and clears it only on an
	 * exact "[]" response.
	 */
	private boolean typeFlag = true;
	private Button regist2Province;
	private Button regist2City;
	private EditText editReceiver;
	private EditText editPhone;
	private EditText editAdress;
	private Button editadressbutton;
	private Button deladressbutton;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvmxi;

	@Override
	public void setContentViews() {

		View convertView = mInflater.inflate(R.layout.addressdetail, null);
		layoutContent.addView(convertView);

		HiddenMeun();
		// findViews fills the form from deliverAddress, so the extra must be loaded before
		// findViews runs.
		initData();

	}

	@Override
	protected void findViews() {
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		regist2Province = (Button) findViewById(R.id.regist2_province);
		regist2City = (Button) findViewById(R.id.regist2_city);
		editReceiver = (EditText) findViewById(R.id.edit_receiver);
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editAdress = (EditText) findViewById(R.id.edit_adress);
		editadressbutton = (Button) findViewById(R.id.editadressbutton);
		deladressbutton = (Button) findViewById(R.id.deladressbutton);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改");

		// The form is pre-filled from the passed address, and the picker buttons show the stored
		// province and city.
		editReceiver.setText(deliverAddress.getReceiver());
		editPhone.setText(deliverAddress.getMobile());
		editAdress.setText(deliverAddress.getAddress());
		regist2Province.setText(deliverAddress.getProvince());
		regist2City.setText(deliverAddress.getCity());

		// The fields start locked and are unlocked only by tapping tvmxi. The province and city
		// buttons are not disabled, so the wheel can open in either mode.
		editReceiver.setEnabled(false);
		editPhone.setEnabled(false);
		editAdress.setEnabled(false);

		cityWheelUtil = new CityWheelUtil(regist2Province, regist2City,
				AddressdetailActivity.this, mCurrentProviceName,
				mCurrentCityName, mCitisDatasMap, mDistrictDatasMap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ivBack:
			finish();
			break;
		case R.id.editadressbutton:
			// This button starts GetDataTasks, which calls the set-default action. It does not
			// save the edited fields.
			new GetDataTasks().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		case R.id.deladressbutton:
			new GetDataTask1().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		// Acts as a two-state toggle keyed on its own label. In the first state it unlocks the
		// fields and relabels itself. In the second state it locks them, relabels itself back, and
		// uploads the form.
		case R.id.tvmxi:
			String mxi = tvmxi.getText().toString();
			if ("编辑".equals(mxi)) {
				tvmxi.setText("保存");
				editReceiver.setEnabled(true);
				editPhone.setEnabled(true);
				editAdress.setEnabled(true);
				// Return here so that entering edit mode sends no request and shows no loading
				// dialog.
				return;
			} else {
				tvmxi.setText("编辑");
				editReceiver.setEnabled(false);
				editPhone.setEnabled(false);
				editAdress.setEnabled(false);
				// Only leaving edit mode sends the form. The fields are locked again before the
				// task reads their text, which does not affect getText.
				new GetDataTask().execute();
				LoadingDialog.obtainLoadingDialog(context).show();
			}
			break;

		default:
			// Reached by the province and city buttons, which are the only other views given this
			// listener.
			cityWheelUtil.init();
			break;

		}
	}

	private void initData() {
		deliverAddress = (DeliverAddress) getIntent().getSerializableExtra(
				"address");
	}

	@Override
	protected void setListener() {
		editadressbutton.setOnClickListener(this);
		deladressbutton.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
		regist2Province.setOnClickListener(this);
		regist2City.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {

	}

	/**
	 * Saves the edited address. It posts to the same add action used for new addresses, and adding
	 * deliverAddress.id tells the two cases apart.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			typeFlag = true;
			// 使用集合封装请求参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("deliverAddress.loginname",
					sharedPreferences.getString("loginname", ""));
			map.put("deliverAddress.address", editAdress.getText().toString()
					.trim());
			map.put("deliverAddress.receiver", editReceiver.getText()
					.toString().trim());
			map.put("deliverAddress.mobile", editPhone.getText().toString()
					.trim());
			// The existing default flag is sent back unchanged, so editing does not change which
			// address is the default.
			map.put("deliverAddress.isDefault", deliverAddress.getIsDefault()+"");
			map.put("deliverAddress.province", regist2Province.getText()
					.toString().trim());
			map.put("deliverAddress.city", regist2City.getText().toString()
					.trim());

			// The id comes from the passed object, not from the form, so the record being updated
			// cannot be changed from the UI.
			map.put("deliverAddress.id", deliverAddress.getId() + "");
			String str = null;

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addDeliverAddress.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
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
						if (result.contains("success")) {
							ToastSingle.showToast(context, "修改成功");
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();
						} else {
							ToastSingle.showToast(context, "修改失败");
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

	/**
	 * Deletes the address. Only the id is posted, so the form contents play no part in deletion.
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			typeFlag = true;
			// 使用集合封装请求参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("id", deliverAddress.getId() + "");
			String str = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {

				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!delDeliverAddress.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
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
						if (result.contains("success")) {
							ToastSingle.showToast(context, "删除成功");
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();

						} else {
							ToastSingle.showToast(context, "删除失败");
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

	/**
	 * Marks this address as default. It sends the login name together with the id, so the server
	 * can tell which user's addresses are involved.
	 */
	private class GetDataTasks extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			typeFlag = true;
			// 使用集合封装请求参数
			Map<String, String> map = new HashMap<String, String>();

			// These keys have no "deliverAddress." prefix, unlike the save task's parameters.
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			map.put("id", deliverAddress.getId() + "");
			String str = null;

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!setDefault.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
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
						if (result.contains("success")) {
							ToastSingle.showToast(context, "设置成功");
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();

						} else {
							ToastSingle.showToast(context, "设置失败");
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
