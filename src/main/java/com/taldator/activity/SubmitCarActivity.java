/*
 * Shows the shopping cart as a list with a running total and hands a non-empty cart to the order
 * screen. DataTask picks the source: with an empty login name the cart comes from the local
 * CartService; otherwise GetDataTask posts the login name to the server and parses the reply off
 * the main thread. Both paths refill the same listMessage in place, refresh the adapter and set
 * the total. The total matches each item's chosen specification against the product's
 * comma-separated specification list and takes the price at the same position in its
 * comma-separated price list.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.karl.view.MyListView;
import com.taldator.adapter.CarAdapter;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.CartService;
import com.taldator.modle.Cart;
import com.taldator.modle.Product;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitCarActivity extends BaseActivity implements View.OnClickListener {

	private TextView cartbutton;
	private TextView cartToallPrice;
	private MyListView ListView;
	private CarAdapter adapter;
	private TextView tvTitle;
	private View convertView;
	private CartService cartService;
	/**
	 * Written by GetDataTask on the background thread and read in onPostExecute to tell "no
	 * network" apart from a failed parse.
	 */
	private boolean judgeInternet;
	/**
	 * Cleared when the server answers with the literal "[]"; nothing in this class sets it back to
	 * true.
	 */
	private boolean typeFlag = true;
	/**
	 * Always page 1 with a size of 9999, so one request fetches the whole cart.
	 */
	private int page = 1;
	private int pageSize = 9999;
	/**
	 * This same list instance is given to CarAdapter, so every load clears and refills it in place
	 * and then calls notifyDataSetChanged instead of assigning a new list.
	 */
	private List<Cart> listMessage = new ArrayList<Cart>();

	@Override
	public void setContentViews() {
		convertView = mInflater.inflate(R.layout.activity_submitcar, null);
		cartService = new CartService(context);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		ListView = (MyListView) findViewById(R.id.submitCarListView);
		cartToallPrice = (TextView) convertView
				.findViewById(R.id.car_toallPrice);
		// The activity is passed as a second argument besides the context; openActivity is public
		// so that a caller holding this reference can open a product.
		adapter = new CarAdapter(this, listMessage, this, getResources());
		ListView.setAdapter(adapter);
		cartbutton = (TextView) convertView.findViewById(R.id.car_button);
		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText("购物车");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_button:
			// Checkout only proceeds with at least one item; the ArrayList is passed whole under
			// the key "cart".
			if(listMessage!=null&&listMessage.size()>0){
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("cart", (Serializable) listMessage);
				intent.putExtras(bundle);
				intent.setClass(this, SubmitOrderActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void setListener() {
		cartbutton.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// An empty login name means a guest, whose cart is read synchronously from local storage,
		// so no loading dialog is shown.
		if (getLoginName().equals("")) {
			List<Cart> result = cartService.getDataList();
			double toallprice = 0;
			listMessage.clear();
			listMessage.addAll(result);
			adapter.notifyDataSetChanged();
			// Example: specification "500g,1kg", prices "10,18", item specification "1kg",
			// quantity 2 gives j = 1 and adds 18 * 2 = 36. An item whose specification matches no
			// entry adds nothing, and a repeated match adds once per match.
			for (int i = 0; i < result.size(); i++) {
				System.out.println(result.get(i).getProduct()
						.getSpecification().trim());
				String specification[] = result.get(i).getProduct()
						.getSpecification().trim().split(",");
				String repertoryprice[] = result.get(i).getProduct()
						.getRepertoryPrice().trim().split(",");
				for (int j = 0; j < specification.length; j++) {
					if (result.get(i).getSpecification().trim()
							.equals(specification[j].trim())) {
						toallprice = toallprice
								+ Double.valueOf(repertoryprice[j])
								* result.get(i).getQuantity();
					}
				}
			}
			// String.valueOf on a double keeps a decimal part, so 36 shows as "36.0元".
			cartToallPrice.setText(String.valueOf(toallprice) + "元");
		} else {
			new GetDataTask().execute();
			// Showing the dialog after execute still comes before any dismiss, because
			// onPostExecute runs on this same main thread only after DataTask returns.
			LoadingDialog.obtainLoadingDialog(context).show();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Cart>> {

		public GetDataTask() {

		}

		@Override
		protected List<Cart> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", String.valueOf(page));
			map.put("num", String.valueOf(pageSize));
			map.put("loginname",
					sharedPreferences.getString("loginname", ""));

			List<Cart> result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.1/yygj/data/data!takeCart.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);
					// An empty JSON array marks an empty server cart; onPostExecute treats it like
					// an empty parsed list and opens DialogActivity.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = JsonParserFactory.jsonParserCarList(jsonStr
							.toString());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Cart> result) {
			super.onPostExecute(result);
			// Checks run in order: network, then the empty-array marker, then a null result
			// (request or parse failed), then an empty list. Every branch dismisses the loading
			// dialog.
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						if (result.size() != 0) {
							double toallprice = 0;
							listMessage.clear();
							listMessage.addAll(result);
							adapter.notifyDataSetChanged();
							LoadingDialog.obtainLoadingDialog(context)
									.dismiss();
							for (int i = 0; i < result.size(); i++) {
								String specification[] = result.get(i)
										.getProduct().getSpecification().trim()
										.split(",");
								String repertoryprice[] = result.get(i)
										.getProduct().getRepertoryPrice()
										.trim().split(",");
								for (int j = 0; j < specification.length; j++) {
									if (result
											.get(i)
											.getSpecification()
											.trim()
											.equals(specification[j].trim())) {

										toallprice = toallprice
												+ Double.valueOf(repertoryprice[j])
												* result.get(i).getQuantity();
									}
								}
							}
							cartToallPrice
									.setText(String.valueOf(toallprice) + "元");
						} else {
							// An empty parsed list leaves the previous contents and total on
							// screen and opens DialogActivity with the flag "map".
							Intent intent = new Intent(context,
									DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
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

	/**
	 * Opens the product detail screen with the product passed under the key "product".
	 */
	public void openActivity(Product product) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("product", product);
		intent.putExtras(bundle);
		intent.setClass(this, ShopDetailActivity.class);
		startActivity(intent);
	}
}
