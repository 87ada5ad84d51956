/*
 * Lists the logged-in user's favourites and opens a product's detail screen from a row. DataTask
 * starts GetDataTask, which posts the stored loginname in the background, parses the JSON reply
 * into Favourite objects and refills listMessage before notifying the adapter. openActivity
 * fetches the full Product by id and passes it as a Serializable extra to ShopDetailActivity. Each
 * task shows the shared loading dialog when it starts and dismisses it when it finishes. Both
 * tasks write judgeInternet in the background and read it in onPostExecute to tell a missing
 * network apart from a failed request.
 */
package com.taldator.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldator.adapter.FavouriteAdapter;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Favourite;
import com.taldator.modle.Product;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的收藏页面
public class FavouriteActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView mListView;
	private TextView favouriteEmpt;
	private FavouriteAdapter adapter;

	/**
	 * Set in each task's background step and read in its onPostExecute: false means no network,
	 * while true with a null result means the request or parse failed.
	 */
	private boolean judgeInternet;
	/**
	 * This same list object is handed to the adapter in findViews, so GetDataTask clears and
	 * refills it in place rather than assigning a new list.
	 */
	private List<Favourite> listMessage = new ArrayList<Favourite>();

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_favourite, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的收藏");
		favouriteEmpt = (TextView) findViewById(R.id.favouriteEmpt);
		mListView = (ListView) findViewById(R.id.favouriteListView);
		adapter = new FavouriteAdapter(this, listMessage, getResources(), this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	// 收藏行点击：按产品id取产品后打开详情
	public void openActivity(String productId) {
		new GetProductTask(productId).execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Favourite>> {

		@Override
		protected List<Favourite> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginname", sharedPreferences.getString("loginname", ""));
			// Stays null when offline or when posting or parsing throws, because the catch block
			// leaves it untouched; onPostExecute reports that as a load failure.
			List<Favourite> result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!getFavourite.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// "[]"：没有收藏
					if (jsonStr.toString().equals("[]")) {
						// An empty list rather than null, so onPostExecute takes the success path
						// and shows the empty hint instead of a failure toast.
						result = new ArrayList<Favourite>();
					} else {
						result = JsonParserFactory
								.jsonParserFavouriteList(jsonStr.toString());
					}
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Favourite> result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (result != null) {
					listMessage.clear();
					listMessage.addAll(result);
					adapter.notifyDataSetChanged();
					// 没有收藏时显示提示
					favouriteEmpt.setVisibility(result.size() == 0 ? View.VISIBLE
							: View.GONE);
				} else {
					ToastSingle.showToast(context, "数据加载失败");
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			}
			// Dismissed on every path, including the offline and failure toasts.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	private class GetProductTask extends AsyncTask<Void, Void, Product> {
		private String id;

		public GetProductTask(String id) {
			this.id = id;
		}

		@Override
		protected Product doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			Product result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findProductById.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					result = JsonParserFactory.jsonParserProduct(jsonStr
							.toString());
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Product result) {
			super.onPostExecute(result);
			// Dismissed before branching, so the dialog closes whether the detail screen opens or
			// a toast is shown.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
			if (judgeInternet) {
				if (result != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The detail screen receives the whole parsed Product under the key product.
					bundle.putSerializable("product", result);
					intent.putExtras(bundle);
					intent.setClass(context, ShopDetailActivity.class);
					startActivity(intent);
				} else {
					ToastSingle.showToast(context, "数据加载失败");
				}
			} else {
				ToastSingle.showToast(context, "请检查网络连接是否正常");
			}
		}
	}
}
