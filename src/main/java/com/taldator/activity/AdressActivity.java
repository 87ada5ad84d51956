/*
 * Shows the logged-in user's delivery addresses in a list inside the shared BaseActivity frame,
 * with the bottom menu hidden. BaseActivity's onCreate sets the order of steps. setContentViews
 * inflates the page, findViews binds the views and attaches an adapter over listMessage,
 * setListener wires the clicks, and DataTask starts GetDataTask while showing the loading dialog.
 * The task posts the saved login name and parses the reply into DeliverAddress objects. Back on
 * the main thread it refills listMessage in place, opens DialogActivity when there are no
 * addresses, or shows a toast, and each of these outcomes dismisses the loading dialog.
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

public class AdressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View convertView;

	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView tvAdd;
	private MyListView mListView;

	/**
	 * Backing list shared by reference with the adapter, so a refresh must change its contents
	 * rather than assign a new list to the field.
	 */
	private List<DeliverAddress> listMessage = new ArrayList<DeliverAddress>();
	private AddressAdapter adapter;

	/**
	 * Network status found in doInBackground and read again in onPostExecute to choose the offline
	 * branch.
	 */
	private boolean judgeInternet;
	/**
	 * Cleared when the server reply is exactly "[]", which sends onPostExecute to the no-address
	 * dialog instead of the list.
	 */
	private boolean typeFlag = true;
	@Override
	public void setContentViews() {
		// Inflated without a parent and then added to the base frame's content area, after which
		// the activity-level findViewById calls in findViews also reach its views.
		convertView = mInflater.inflate(R.layout.activity_adress, null);
		layoutContent.addView(convertView);

		// menuLayout is already bound here because BaseActivity runs initView before
		// setContentViews.
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText("地址管理");

		tvAdd = (ImageView) findViewById(R.id.tvAdd);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mListView = (MyListView) findViewById(R.id.adressListView);
		// Created before any data arrives, so the list starts empty and fills only when
		// GetDataTask calls notifyDataSetChanged.
		adapter = new AddressAdapter(this, listMessage);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// the list has a header row, so positions are shifted by one
		bundle.putSerializable("address", listMessage.get(position - 1));
		intent.putExtras(bundle);
		intent.setClass(AdressActivity.this, AddressdetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ivBack:
			finish();
			break;

		case R.id.tvAdd:
			Intent intent = new Intent();

			intent.setClass(AdressActivity.this, AddAdressActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		tvAdd.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The task's onPostExecute runs on the main thread after this method returns, so the
		// dialog is shown before any result branch dismisses it.
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	/**
	 * Renders each DeliverAddress as a row with receiver, mobile number and address, plus a marker
	 * image for the default address.
	 */
	class AddressAdapter extends BaseAdapter {
		private Context context;
		private List<DeliverAddress> list;
		private LayoutInflater mInflater;

		public AddressAdapter(Context context, List<DeliverAddress> list) {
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
			// The row id is just the position.
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The inflater is fetched only when a new row has to be inflated; recycled rows
				// reuse the ViewHolder stored as the view's tag.
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adress_item, null);
				holder.adressImage = (ImageView) convertView
						.findViewById(R.id.adressImage);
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

			// Only an isDefault value of "1" shows the marker; any other value, including null,
			// hides it, and GONE also frees the space it took.
			if ("1".equals(list.get(postion).getIsDefault())) {
				holder.adressImage.setVisibility(View.VISIBLE);
			} else {
				holder.adressImage.setVisibility(View.GONE);
			}

			holder.adressTitle.setText(list.get(postion).getReceiver());
			holder.adressPhone.setText(list.get(postion).getMobile());
			holder.adressdetail.setText(list.get(postion).getAddress());
			return convertView;
		}

		public class ViewHolder {

			private ImageView adressImage;
			private TextView adressTitle, adressPhone, adressdetail;

		}

	}

	/**
	 * Returns the parsed address list, or null when offline or when the request or the parsing
	 * throws.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<DeliverAddress>> {

		public GetDataTask() {

		}

		@Override
		protected List<DeliverAddress> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// A missing login name is sent as an empty string.
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			List<DeliverAddress> result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);

			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!takeDeliverAddress.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);

					// An exact "[]" body only sets the flag; the parser still runs on it and its
					// result is ignored later.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}

					result = JsonParserFactory.jsonParserDeliverAddressList(jsonStr
							.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<DeliverAddress> result) {
			super.onPostExecute(result);
			// Checks run in this order: offline, then the "[]" flag, then a null result, then an
			// empty parsed list. For example, an online reply of "[]" leads to DialogActivity with
			// flag "map" even if parsing succeeded.
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						
						if (result.size() == 0) {
							Intent intent = new Intent(context,
									DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else {
							// Clearing and refilling keeps the same list object the adapter holds,
							// so notifyDataSetChanged redraws with the new rows.
							listMessage.clear();
							listMessage.addAll(result);
							adapter.notifyDataSetChanged();
							LoadingDialog.obtainLoadingDialog(context).dismiss();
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
				ToastSingle
						.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}
}
