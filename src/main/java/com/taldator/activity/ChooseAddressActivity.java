/*
 * Lists the logged-in user's delivery addresses and hands the tapped one back to the activity that
 * opened this screen. DataTask starts GetDataTask and shows the loading dialog. The background
 * step posts the stored login name and parses the reply into DeliverAddress objects. onPostExecute
 * refills listMessage, the list ChooseAddressAdapter draws from, or shows a toast or
 * DialogActivity. The tvmxi button opens AdressActivity, and ivBack closes the screen.
 */
package com.taldator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.karl.view.MyListView;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.DeliverAddress;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvTitle, tvmxi;
	private ImageView ivBack;
	private MyListView mListView;
	private ChooseAddressAdapter adapter;

	/**
	 * Only GetDataTask writes this, and only to false, when the reply is exactly "[]".
	 */
	private boolean typeFlag = true;
	// 用来标志有没有网络
	private boolean judgeInternet;
	/**
	 * Shared with ChooseAddressAdapter and indexed by onItemClick, so it is refilled in place
	 * instead of being replaced.
	 */
	private List<DeliverAddress> listMessage = new ArrayList<DeliverAddress>();

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_choose_adress,
				null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		mListView = (MyListView) findViewById(R.id.adressListView);
		adapter = new ChooseAddressAdapter(this, listMessage);
		mListView.setAdapter(adapter);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvmxi = (TextView) findViewById(R.id.tvmxi);
		tvTitle.setText("选择地址");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The intent is only passed back through setResult with RESULT_OK, so SubmitOrderActivity
		// is not started here. The caller receives "type" "1" and the Serializable address.
		intent.putExtra("type", "1");
		bundle.putSerializable("address", listMessage.get(arg2-1));
		intent.putExtras(bundle);
		intent.setClass(context, SubmitOrderActivity.class);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvmxi:
			Intent intent = new Intent();
			// Opened without finishing, so returning from AdressActivity comes back to this
			// screen.
			intent.setClass(this, AdressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class ChooseAddressAdapter extends BaseAdapter {
		private Context context;
		private List<DeliverAddress> list;
		private LayoutInflater mInflater;

		public ChooseAddressAdapter(Context context, List<DeliverAddress> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// The inflater is fetched only when a new row must be built; recycled rows reuse
				// the holder stored in their tag.
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adress_item, null);
				holder.adressTitle = (TextView) convertView
						.findViewById(R.id.adressTitle);
				holder.adressPhone = (TextView) convertView
						.findViewById(R.id.adressPhone);
				holder.adressdetail = (TextView) convertView
						.findViewById(R.id.adressdetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the receiver, the mobile number and the address text of its
			// DeliverAddress.
			holder.adressTitle.setText(list.get(postion)
					.getReceiver());
			holder.adressPhone.setText(list.get(postion).getMobile());
			holder.adressdetail.setText(list.get(postion).getAddress());
			return convertView;
		}

		public class ViewHolder {
			private TextView adressTitle;
			private TextView adressPhone;
			private TextView adressdetail;
		}

	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The task's onPostExecute runs later on the UI thread, so show happens before any
		// dismiss.
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<DeliverAddress>> {

		@Override
		protected List<DeliverAddress> doInBackground(Void... arg0) {
			// 通过网络获取数据
			Map<String, String> map = new HashMap<String, String>();
			// The login name is read from shared preferences; when it is missing, an empty string
			// is sent.
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			List<DeliverAddress> result = null;

			// When there is no network, no request is sent, result stays null, and onPostExecute
			// shows the network toast.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!takeDeliverAddress.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);
					// The comparison is literal; other empty forms go straight to the parser.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = JsonParserFactory
							.jsonParserDeliverAddressList(jsonStr.toString());
				}
			} catch (Exception e) {
				// A network or parse exception leaves result null, which leads to the "数据加载失败"
				// toast.
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(List<DeliverAddress> result) {
			super.onPostExecute(result);
			// Checks run in this order: no network gives a toast; "[]" or an empty parsed list
			// opens DialogActivity with flag "map"; null gives a failure toast; otherwise the list
			// is refilled. Every branch dismisses the loading dialog.
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						if (result.size() == 0) {
							Intent intent = new Intent(context,
									DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();
						} else {
							listMessage.clear();
							listMessage.addAll(result);
							adapter.notifyDataSetChanged();
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();
						}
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

}
