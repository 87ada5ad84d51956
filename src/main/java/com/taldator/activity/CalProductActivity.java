/*
 * Loads the product list for the category given by the launching intent's "TYPE" extra, shows it
 * in a grid, and opens a detail screen for the tapped product. DataTask starts GetDataTask and
 * shows the loading dialog. The background step posts the request and parses the JSON reply, and
 * onPostExecute refills listMessage, the list that ProductAdapter also holds. For each row it
 * binds, ProductAdapter starts a GetImageTask. That task keeps the image on external storage and
 * applies it only while the row's ImageView tag still names that image. judgeInternet and typeFlag
 * are written on the background thread and read in onPostExecute.
 */
package com.taldator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.karl.view.MyGridView;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Product;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalProductActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * The inflated page layout; findViews looks the grid up inside it, so setContentViews must run
	 * first.
	 */
	private View convertView;
	private MyGridView listView;
	private ProductAdapter adapter;

	/**
	 * Only GetDataTask writes this, and only to false, when the server answers exactly "[]".
	 */
	private boolean typeFlag = true;
	// 用来标志有没有网络
	private boolean judgeInternet;

	/**
	 * Sent as "page" and "num", so one request asks for up to 9999 products at once.
	 */
	private int page = 1;
	private int pageSize = 9999;

	/**
	 * The same instance is handed to ProductAdapter, and onItemClick indexes it by grid position.
	 */
	private List<Product> listMessage = new ArrayList<Product>();

	@Override
	public void setContentViews() {
		convertView = mInflater.inflate(R.layout.activity_productlist, null);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		listView = (MyGridView) convertView.findViewById(R.id.index_listview);
		// Because the adapter shares listMessage, clearing and refilling that list and then
		// calling notifyDataSetChanged redraws the grid.
		adapter = new ProductAdapter(context, listMessage);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", listMessage.get(arg2));
		intent.putExtras(bundle);
		intent.setClass(this, ShopDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Measures every item unconstrained and sets the list's height to the sum plus dividers. For
	 * example, 3 items of 100px with a 2px divider give 300 + 2 * 2 = 304.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider fewer than there are items.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void DataTask() {
		// onPostExecute runs later on the UI thread, so the dialog is shown before any branch
		// dismisses it.
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Product>> {
		// The task's own context, which onDestroy does not clear.
		private Context context = CalProductActivity.this;

		@Override
		protected List<Product> doInBackground(Void... arg0) {
			// 通过网络获取数据
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page + "");
			map.put("num", pageSize + "");
			// This value comes from the launching intent and is null when that intent has no
			// "TYPE" extra.
			map.put("type", getIntent().getStringExtra("TYPE"));
			List<Product> result = null;

			// When there is no network, no request is sent, result stays null, and onPostExecute
			// shows the network toast.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findProductList.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork
							.postStringFromUrl(url, map);
					// The comparison is literal, so only the exact text "[]" sets the flag, and
					// the text is still passed to the parser.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					result = JsonParserFactory.jsonParserProductList(jsonStr
							.toString());
				}
			} catch (Exception e) {
				// Any network or parse exception leaves result null, which leads to the "数据加载失败"
				// toast.
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(List<Product> result) {
			super.onPostExecute(result);
			// Checks run in this order: no network gives a toast; "[]" or an empty parsed list
			// opens DialogActivity with flag "map"; null gives a failure toast; otherwise the grid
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

	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private Context context = CalProductActivity.this;

		private Resources resources;
		private ImageView productImage;
		/**
		 * The file name is appended to the image base URL and is also compared with the ImageView
		 * tag.
		 */
		private String Image;

		public GetImageTask(Resources resources, ImageView productImage,
				String Image) {
			this.resources = resources;
			this.productImage = productImage;
			this.Image = Image;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... arg0) {
			// 通过网络获取数据
			BitmapDrawable drawable = null;

			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String imageUrl = "http://203.0.113.10/yygj/file/nutritiou/"
							+ Image;
					// The cache file is named by the md5 of the full URL, so the same image always
					// maps to the same file under /yygj/.
					String imagePath = Environment.getExternalStorageDirectory()
							+ "/yygj/"
							+ FileUtil.md5(imageUrl);
					// Downloads only on a cache miss; later binds of the same image read it from
					// storage.
					if (!FileUtil.fileIsExists(imagePath)) {
						Bitmap result = FileUtil.getHttpBitmap(imageUrl);
						FileUtil.saveBitmap2SD(imagePath, result);
					}
					drawable = FileUtil.readBitmap(resources, imagePath);
				}
			} catch (Exception e) {
			}
			return drawable;
		}

		/**
		 * Exceptions are swallowed, so drawable stays null and the view keeps whatever image it
		 * already shows.
		 */
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			// A recycled row may have been rebound to another product before this task finished;
			// its tag then differs, and the old image is dropped.
			if (judgeInternet && Image.equals(productImage.getTag())) {
				if (result != null) {
					productImage.setImageDrawable(result);
				}
			}
			// The dialog is dismissed after every image task, whatever its result.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	class ProductAdapter extends BaseAdapter {
		private Context context;
		private List<Product> list;
		private LayoutInflater mInflater;

		public ProductAdapter(Context context, List<Product> list) {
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

		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.shop_item, null);
				holder.productImage = (ImageView) convertView
						.findViewById(R.id.productImage);
				holder.productTitle = (TextView) convertView
						.findViewById(R.id.productTitle);
				holder.productDescription = (TextView) convertView
						.findViewById(R.id.productDescription);
				holder.productPrice = (TextView) convertView
						.findViewById(R.id.productPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.productTitle.setText(list.get(postion).getName());
			holder.productDescription.setText(list.get(postion).getTitle());
			// Prefixes the yuan sign, so a price of 12.5 shows as "￥12.5".
			holder.productPrice.setText("￥" + list.get(postion).getPrice());
			// The tag must be set before the task starts so its onPostExecute check compares
			// against the current binding.
			holder.productImage.setTag(list.get(postion).getImg());
			// Every bind starts a new task, including binds of recycled rows; the disk cache keeps
			// repeats from downloading again.
			new GetImageTask(getResources(), holder.productImage, list.get(
					postion).getImg()).execute();
			return convertView;
		}

		public class ViewHolder {
			private ImageView productImage;
			private TextView productTitle;
			private TextView productDescription;
			private TextView productPrice;
		}
	}

	// 系统切换界面数据销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls inherited references after the base teardown, so code in this activity that reads
		// context or mInflater afterwards gets null.
		lilyHome = null;
		lilyUser = null;
		lilyCar = null;
		lilyMore = null;
		context = null;
		mInflater = null;
	}
}
