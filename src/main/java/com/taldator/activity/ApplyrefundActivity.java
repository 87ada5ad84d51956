/*
 * Lets the user submit a refund request for one order passed in through the intent. BaseActivity's
 * onCreate calls setContentViews, which inflates the form, reads the order and hides the menu, and
 * then findViews and setListener bind the back button and the submit text. Tapping submit runs
 * ApplyrefundTask. It posts the order number, the saved member id and the three form fields, and
 * onPostExecute turns the raw reply into a toast, or into a DialogActivity for a "[]" reply.
 * Nothing is loaded when the screen opens.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Orders;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ApplyrefundActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle, tvmxi;
	private EditText alipay, name, note;
	private Orders orders;
	private boolean judgeInternet;
	private boolean typeFlag = true;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_applyrefund,null);
		layoutContent.addView(convertView);
		
		// Reads the order before findViews runs. The activity must be started with a Serializable
		// "orders" extra, because the task calls getOrderSn outside its try block.
		initData();
		
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		alipay = (EditText) findViewById(R.id.applyrefund_alipay);
		name = (EditText) findViewById(R.id.applyrefund_name);
		note = (EditText) findViewById(R.id.applyrefund_note);
		
		tvTitle.setText("退款申请");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvmxi:
			new ApplyrefundTask().execute();
			break;

		default:
			break;
		}

	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {

	}

	private void initData() {
		orders = (Orders) getIntent().getSerializableExtra("orders");
	}

	private class ApplyrefundTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Reset on every run so that a "[]" reply from an earlier submit does not carry over
			// to this one.
			typeFlag = true;

			Map<String, String> map = new HashMap<String, String>();
			map.put("orderSn", orders.getOrderSn());
			// The member id comes from the "id" key written by BaseActivity's save methods; if it
			// is missing, an empty string is sent.
			map.put("memberId", sharedPreferences.getString("id", ""));
			map.put("orderSn", orders.getOrderSn());
			map.put("reshipping.alipay", alipay.getText().toString());
			map.put("reshipping.alipayName", name.getText().toString());
			map.put("reshipping.note", note.getText().toString());
			String result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);

			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!applyRefund.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);

					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}

					// The reply is returned as raw text with no JSON parsing; onPostExecute only
					// searches it for substrings.
					result = jsonStr.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						// The order-not-found text is tested before "success", so a reply
						// containing both is reported as not found; a reply containing neither
						// gives the failure toast.
						if (result.contains("不存在该订单")) {
							ToastSingle
									.showToast(context, "不存在该订单");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else if(result.contains("success")){
							ToastSingle.showToast(context, "申请退款成功");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else{
							ToastSingle.showToast(context, "申请退款失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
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
				ToastSingle
						.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}
}
