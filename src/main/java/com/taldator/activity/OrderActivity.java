/*
 * Shows the user's orders, filtered by the payment and express status passed in the launching
 * intent. DataTask starts GetDataTask, which posts those filters with the user id from shared
 * preferences, parses the reply into Orders and, back on the UI thread, either fills listMessage
 * or shows a toast or DialogActivity. OrderAdapter reads the same listMessage object, so refilling
 * it in place and calling notifyDataSetChanged redraws the rows. Tapping a row opens
 * OrderdetailActivity with that order.
 */
package com.taldator.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.karl.view.MyListView;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Orders;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单页面
 * 
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set in setContentViews and used by OrderAdapter for the red colour of unpaid rows.
	 */
	private Resources resources;

	private MyListView mListView;
	private OrderAdapter adapter;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute, so a missing
	 * connection can be told apart from a failed request.
	 */
	private boolean judgeInternet;
	/**
	 * Cleared when the server answers with exactly "[]"; onPostExecute then opens DialogActivity
	 * instead of showing the list.
	 */
	private boolean typeFlag = true;

	/**
	 * The request asks for page 1 with up to 9999 orders, so one call fetches the list and no
	 * further pages are requested here.
	 */
	private int page=1;
	private int pageSize=9999;
	/**
	 * Filters read from the launching intent; an absent extra is null and goes into the request
	 * map as null.
	 */
	private String expressStatus,paymentStatus;
	/**
	 * Shared by reference with OrderAdapter, so it must be changed in place rather than replaced,
	 * or the adapter would keep drawing the old list.
	 */
	private List<Orders> listMessage = new ArrayList<Orders>();

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_order, null);
		layoutContent.addView(convertView);
		resources = this.getResources();
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		expressStatus = getIntent().getStringExtra("expressStatus");
		paymentStatus = getIntent().getStringExtra("paymentStatus");

		mListView = (MyListView) findViewById(R.id.orderListView);
		adapter = new OrderAdapter(context, listMessage);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The tapped position is one more than the index in listMessage: position 1 opens
		// listMessage.get(0). The order travels in the bundle as a Serializable.
		bundle.putSerializable("order", listMessage.get(position - 1));
		intent.putExtras(bundle);
		intent.setClass(OrderActivity.this, OrderdetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.more_out:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The task starts before the loading dialog is shown. When this runs on the UI thread,
		// onPostExecute cannot run until this method returns, so the dismiss follows the show.
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Orders>> {

		public GetDataTask() {

		}

		protected List<Orders> doInBackground(Void... voids) {
			// Request fields are page and num as decimal strings, the two status filters, and the
			// stored user id, or an empty string when none is stored.
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page + "");
			map.put("num", pageSize + "");
			map.put("paymentStatus", paymentStatus);
			map.put("expressStatus", expressStatus);
			map.put("id", sharedPreferences.getString("id", ""));
			List<Orders> result = null;
			// With no connection, result stays null and no request is made.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!getOrder.action";
					System.out.println("id=="+sharedPreferences.getString("id", ""));
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// Only the exact text "[]" counts as empty here; the text is still passed to
					// the parser afterwards.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = JsonParserFactory.jsonParserOrdersList(jsonStr
							.toString());
				}
			} catch (Exception e) {
				// Any network or parse failure becomes a null result, which onPostExecute reports
				// with a load-failed toast.
				result = null;
			}
			return result;
		}

		protected void onPostExecute(List<Orders> list) {
			super.onPostExecute(list);
			// No network gives a connection toast. A "[]" reply or an empty parsed list opens
			// DialogActivity with flag "map". A null list gives a load-failed toast. Otherwise the
			// rows are replaced. Every branch dismisses the loading dialog.
			if (judgeInternet) {
				if (typeFlag) {
					if (list != null) {
						if(list.size()==0){
							Intent intent=new Intent(context,DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else{
							// Clearing before addAll replaces the old rows rather than appending
							// to them, and keeps the same list object the adapter reads.
							listMessage.clear();
							listMessage.addAll(list);
							adapter.notifyDataSetChanged();
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					} else {
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else {
					Intent intent=new Intent(context,DialogActivity.class);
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
	 * Renders each order as three text fields. The views are cached in a ViewHolder stored as the
	 * row's tag, so recycled rows skip the findViewById calls.
	 */
	private class OrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Orders> list;
		private Context context;

		public OrderAdapter(Context context, List<Orders> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int postion) {
			return list.get(postion);
		}

		public long getItemId(int postion) {
			return postion;
		}

		@SuppressLint("SimpleDateFormat")
		public View getView(int postion, View orderView, ViewGroup parent) {
			ViewHolder holder;
			// Order times are shown as year-month-day, with no time of day.
			DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
			if (orderView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				orderView = mInflater.inflate(R.layout.myorder_item, null);
				holder.orderSn = (TextView) orderView
						.findViewById(R.id.myorder_orderSn);
				holder.orderStatus = (TextView) orderView
						.findViewById(R.id.myorder_orderStatus);
				holder.orderTime = (TextView) orderView
						.findViewById(R.id.myorder_orderTime);
				orderView.setTag(holder);
			} else {
				holder = (ViewHolder) orderView.getTag();
			}
			holder.orderSn.setText(list.get(postion).getOrderSn());
			// A recycled row starts again from myorder_item's colour and no status.
			holder.orderStatus.setTextColor(0xFF2E8B57);
			holder.orderStatus.setText("");
			// Payment status 1 is shown in red: order status 4 reads as trade cancelled, and
			// anything else reads as unpaid. Payment status 2 keeps the reset colour and labels
			// express status 1 to 5 as awaiting shipment, shipped, awaiting receipt, received and
			// refunded. Any other value leaves the label empty.
			if(1==list.get(postion).getPaymentStatus()){
				holder.orderStatus.setTextColor(resources.getColor(R.color.red));
				if(4==list.get(postion).getOrderStatus()){
					holder.orderStatus.setText("交易取消");
				}else{
					holder.orderStatus.setText("未支付");
				}
			}else if(2==list.get(postion).getPaymentStatus()){
				if(1==list.get(postion).getExpressStatus()){
					holder.orderStatus.setText("已支付(待发货)");
				}else if(2==list.get(postion).getExpressStatus()){
					holder.orderStatus.setText("已支付(已发货)");
				}else if(3==list.get(postion).getExpressStatus()){
					holder.orderStatus.setText("已支付(待收货)");
				}else if(4==list.get(postion).getExpressStatus()){
					holder.orderStatus.setText("已支付(已收到)");
				}else if(5==list.get(postion).getExpressStatus()){
					holder.orderStatus.setText("已支付(已退款)");
				}
			}
			holder.orderTime.setText(dateFormat.format(list.get(postion).getOrderTime()));
			return orderView;
		}

		public class ViewHolder {
			private TextView orderSn;
			private TextView orderStatus;
			private TextView orderTime;
		}
	}

}
