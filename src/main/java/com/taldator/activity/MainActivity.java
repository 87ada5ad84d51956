/*
 * Home screen that lists products in a grid, shows an advert carousel and a city label, and routes
 * taps to other screens. Content is inflated into the inherited container first and views are then
 * looked up through it, so setContentViews must run before findViews. DataTask starts two
 * background fetches: the product list refills the listMessage that ProductAdapter reads, and the
 * advert list becomes cached banner images with page dots. Each product row binding starts its own
 * image task, which caches downloads on external storage under an MD5 of the URL. The city label
 * is set by the AMap location callback or by the SortActivity result, whichever arrives last.
 */
package com.taldator.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.karl.view.MyGridView;
import com.taldator.adapter.ADPageAdapter;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Advert;
import com.taldator.modle.Product;
import com.taldator.network.NetWork;
import com.taldator.qr_codescan.MipcaActivityCapture;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.ui.wheel.WheelViewActivity;
import com.taldator.util.FileUtil;

import brivania.Broadcast.MyReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyGridView listView;
	private ProductAdapter adapter;
	/**
	 * ProductAdapter receives this same list object, so GetDataTask refills it in place with clear
	 * and addAll rather than reassigning it. onItemClick also indexes it with the grid position.
	 */
	private List<Product> listMessage = new ArrayList<Product>();

	// 设置
	private View convertView;
	private TextView tvdate;
	private LinearLayout llData;
	private WheelViewActivity popWindow;

	// 第一个按钮
	private ImageView famliyBtton, organizationBttton, nutritionistBttton;

	/**
	 * Request parameters for the product fetch, sent as the strings "1" and "9999". Nothing shown
	 * changes them, so one request asks for the whole list as a single page.
	 */
	private int page = 1;
	private int pageSize = 9999;

	// 广告
	private ViewPager vp_ad;
	/**
	 * Set from the advert task's result, null included, before that task runs its checks. The
	 * banner builder iterates over it.
	 */
	private List<Advert> ads;
	/**
	 * Banner pages built only from adverts whose image loaded. An advert whose download or read
	 * throws is skipped, so this can be shorter than ads, and its size sets the dot count.
	 */
	private List<View> adViews = new ArrayList<View>();
	/**
	 * One dot per banner page. The selected page's dot uses the focused drawable and every other
	 * dot uses the normal one.
	 */
	private ImageView[] pointViews_ad;
	private ViewGroup pointGroup_ad;
	private ImageView imageView;
	private ImageView ivBack;

	// 当前的城市
	private LocationManagerProxy mLocationManagerProxy;
	private TextView tvTitle, tvmxi;
	/**
	 * Latest city text, written both by the location callback and by the SortActivity result.
	 */
	private String addr;

	@Override
	public void setContentViews() {
		// Inflated with a null parent and then added to the inherited content container. findViews
		// reads its views through convertView, so this must run first.
		convertView = mInflater.inflate(R.layout.activity_indexlist, null);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		listView = (MyGridView) convertView.findViewById(R.id.index_listview);
		tvdate = (TextView) convertView.findViewById(R.id.tvdate);
		llData = (LinearLayout) convertView.findViewById(R.id.ll_data);
		famliyBtton = (ImageView) convertView.findViewById(R.id.lv_famliy_bt);
		organizationBttton = (ImageView) convertView
				.findViewById(R.id.lv_organization_bt);
		nutritionistBttton = (ImageView) convertView
				.findViewById(R.id.lv_nutritionist_bt);
		ivBack = (ImageView) convertView.findViewById(R.id.ivBack);
		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.app_name));
		// These three views are found through the activity rather than through convertView. They
		// resolve only once convertView is attached to the activity's layout.
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		pointGroup_ad = (LinearLayout) findViewById(R.id.ll_point_ad);
		tvmxi = (TextView) findViewById(R.id.tvmxi);

		adapter = new ProductAdapter(context, listMessage);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// GPS is disabled, so the location comes from the "lbs" provider, and the callback fills
		// the city label. onPause releases this proxy.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, locationListener);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request that returns RESULT_OK lands here; SortActivity, started with code 2, is the
		// one shown. Its "name" extra becomes the city, and appending "" makes a missing extra
		// display as "null".
		if (resultCode == RESULT_OK) {
			addr = data.getStringExtra("name");
			tvmxi.setText(addr + "");
		}
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}

		@Override
		public void onProviderEnabled(String arg0) {

		}

		@Override
		public void onProviderDisabled(String arg0) {

		}

		@Override
		public void onLocationChanged(Location arg0) {

		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only a non-null result whose AMap error code is 0 updates the label. The city is cut
			// at the first "市", so "杭州市" shows as "杭州", while a name without that character is
			// kept whole.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				String city = amapLocation.getCity().split("市")[0];
				System.out.println(city);
				addr = city;
				tvmxi.setText(addr + "");
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Position arg2 indexes listMessage directly. This works because the adapter shows that
		// same list in the same order. The Product travels as a Serializable extra under
		// "product".
		bundle.putSerializable("product", listMessage.get(arg2));
		intent.putExtras(bundle);
		intent.setClass(MainActivity.this, ShopDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Sets a ListView's height to fit all of its rows. Each row is built without a recycled view
	 * and measured unconstrained with measure(0, 0), and then the dividers between rows are added.
	 * For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeight(ListView listView) {
		// 如果没设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void setListener() {
		famliyBtton.setOnClickListener(this);
		organizationBttton.setOnClickListener(this);
		nutritionistBttton.setOnClickListener(this);
		llData.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvmxi.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {
		// The two task starts and the dialog show all run on the main thread. The onPostExecute
		// callbacks are queued behind this method, so the show always happens before any task
		// dismisses the dialog.
		new GetAdvertTask().execute();
		new GetDataTask().execute();
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 家庭
		case R.id.lv_famliy_bt:
			// The family and organization buttons open the same MyFamliyActivity and differ only
			// in the "title" extra.
			intent = new Intent();
			intent.putExtra("title", "家庭购买");
			intent.setClass(context, MyFamliyActivity.class);
			startActivity(intent);
			break;

		// 机构
		case R.id.lv_organization_bt:
			intent = new Intent();
			intent.putExtra("title", "机构购买");
			intent.setClass(context, MyFamliyActivity.class);
			startActivity(intent);
			break;

		// 营养顾问
		case R.id.lv_nutritionist_bt:
			intent = new Intent();
			// Passes the label's trimmed text. That text may be the located city, the SortActivity
			// choice, or the layout's initial text.
			intent.putExtra("city", tvmxi.getText().toString().trim());
			intent.setClass(context, NutritionistActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_data:
			// A broadcast PendingIntent for MyReceiver (request code 0, no flags) is handed to the
			// wheel popup together with the AlarmManager and tvdate. A new popup is built on every
			// tap and shown at the bottom centre of llData's window.
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent1 = new Intent(this, MyReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent1, 0);
			popWindow = new WheelViewActivity(this, tvdate, am, pi);
			popWindow.showAtLocation(llData, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ivBack:
			intent = new Intent();
			intent.setClass(context, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		case R.id.tvmxi:
			intent = new Intent();
			intent.setClass(context, SortActivity.class);
			// Uses request code 2; the chosen name comes back through onActivityResult.
			startActivityForResult(intent, 2);
			break;
		}
	}

	/**
	 * Reads the list it is given by reference. Here that list is listMessage, so changes appear
	 * after notifyDataSetChanged.
	 */
	class ProductAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List<Product> list;

		public ProductAdapter(Context context, List<Product> list) {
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
			// Item ids are simply positions, so they do not stay tied to a product across a
			// refill.
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// On first use, a row inflates shop_item and caches its four child views in a
			// ViewHolder stored as the tag. Recycled rows reuse that holder and are only rebound.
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
			// The price is shown after a yuan sign, so a price of 12.5 displays as "￥12.5".
			holder.productPrice.setText("￥" + list.get(postion).getPrice());
			// A new image task starts on every bind; the tag lets only the row's latest image land.
			holder.productImage.setTag(list.get(postion).getImg());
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the inherited view, context and inflater references after the base teardown.
		lilyHome = null;
		lilyUser = null;
		lilyCar = null;
		lilyMore = null;
		context = null;
		mInflater = null;
	}

	/**
	 * Fetches the product list and acts on the outcome. With no network it shows a connection
	 * toast. A raw "[]" body or a parsed empty list opens DialogActivity with flag "map". A null
	 * list, which includes any swallowed exception, shows a load-failure toast. Otherwise it
	 * replaces listMessage. Every branch dismisses the loading dialog.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<com.taldator.modle.Product>> {
		// Each task keeps its own flags, and its own context, which onDestroy does not clear.
		private Context context = MainActivity.this;
		private boolean typeFlag = true;
		private boolean judgeInternet;

		@Override
		protected List<Product> doInBackground(Void... params) {
			List<Product> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page + "");
			map.put("num", pageSize + "");
			// judgeInternet and typeFlag are written here on the worker thread and read in
			// onPostExecute; AsyncTask makes these writes visible there.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!findProductList.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// The raw body is checked before parsing. When typeFlag is false,
					// onPostExecute opens DialogActivity whatever the parser returns.
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					list = JsonParserFactory.jsonParserProductList(jsonStr
							.toString());
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			super.onPostExecute(result);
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
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}

	/**
	 * Loads one product image for one row. The URL is the image directory plus the file name, and
	 * the cache path is the external storage "yygj" folder plus the MD5 of that full URL. Each
	 * distinct URL is downloaded once, and later binds read the image from disk.
	 */
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private Context context = MainActivity.this;
		private boolean judgeInternet;
		private Resources resources;
		private ImageView productImage;
		private String Image;

		public GetImageTask(Resources resources, ImageView productImage,
				String Image) {
			this.resources = resources;
			this.productImage = productImage;
			this.Image = Image;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			BitmapDrawable img = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String imageUrl = "http://203.0.113.10/yygj/file/nutritiou/"
							+ Image;
					String imagePath = Environment
							.getExternalStorageDirectory()
							+ "/yygj/"
							+ FileUtil.md5(imageUrl);
					// Downloads and saves only on a cache miss; both paths then decode the image
					// from the cached file.
					if (!FileUtil.fileIsExists(imagePath)) {
						Bitmap bm = FileUtil.getHttpBitmap(imageUrl);
						FileUtil.saveBitmap2SD(imagePath, bm);
					}
					img = FileUtil.readBitmap(resources, imagePath);
				}
			} catch (Exception e) {
			}
			return img;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			// When the network check fails, the view keeps whatever drawable it already had. Only
			// a failed load with the network up falls back to ic_shop_item. A row rebound to another
			// product keeps the image of its latest bind.
			if (judgeInternet && Image.equals(productImage.getTag())) {
				if (result != null) {
					productImage.setImageDrawable(result);
					productImage.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					BitmapDrawable image = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.ic_shop_item);
					productImage.setImageDrawable(image);
					productImage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			// Every image task dismisses the loading dialog, whichever branch ran.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	/**
	 * Fetches adverts with "location" set to "0". Unlike the product task, a null or empty result
	 * only dismisses the dialog and shows no toast, while a raw "[]" still opens DialogActivity.
	 */
	private class GetAdvertTask extends AsyncTask<Void, Void, List<Advert>> {
		private Context context = MainActivity.this;
		private boolean typeFlag = true;
		private boolean judgeInternet;

		@Override
		protected List<Advert> doInBackground(Void... params) {
			List<Advert> list = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("location", 0 + "");
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!getAdvert.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					if (jsonStr.toString().equals("[]")) {
						typeFlag = false;
					}
					list = JsonParserFactory.jsonParserAdvertList(jsonStr
							.toString());
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Advert> result) {
			// Stored before any check, so ads may be null. The banner task below runs only when
			// the result is non-empty.
			ads = result;
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						if (result.size() == 0) {
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else {
							// Builds the banner pages off the main thread. Each advert image is
							// cached under the MD5 of its file name alone, whereas product images
							// hash the full URL. On a cache miss the image is downloaded from the
							// advert directory.
							new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									for (Advert advert : ads) {
										String imagePath = Environment
												.getExternalStorageDirectory()
												+ "/yygj/"
												+ FileUtil.md5(advert.getImg0());
										try {
											if (!FileUtil
													.fileIsExists(imagePath)) {
												Bitmap bm = FileUtil
														.getHttpBitmap("http://203.0.113.10/yygj/file/advert/"
																+ advert.getImg0());
												FileUtil.saveBitmap2SD(
														imagePath, bm);
											}
											ImageView iv = new ImageView(
													MainActivity.this);
											iv.setScaleType(ImageView.ScaleType.FIT_XY);
											iv.setImageDrawable(FileUtil
													.readBitmap(getResources(),
															imagePath));
											// Reached only when download, save and read did not
											// throw; an advert that fails is left out.
											adViews.add(iv);
										} catch (Exception e) {
										}
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									// The dot count follows adViews rather than ads, so the dots
									// match the pages actually built. The first dot starts
									// focused, matching page 0.
									pointViews_ad = new ImageView[adViews
											.size()];
									for (int i = 0; i < adViews.size(); i++) {
										imageView = new ImageView(
												MainActivity.this);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										params.setMargins(2, 0, 2, 0);
										imageView.setLayoutParams(params);
										pointViews_ad[i] = imageView;
										if (i == 0) {
											pointViews_ad[i]
													.setBackgroundResource(R.drawable.ic_dot_focused_3);
										} else {
											pointViews_ad[i]
													.setBackgroundResource(R.drawable.ic_dot_normal_3);
										}
										pointGroup_ad
												.addView(pointViews_ad[i]);
									}
									vp_ad.setAdapter(new ADPageAdapter(adViews));
									vp_ad.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageSelected(int arg0) {
											// Marks the selected page's dot as focused and resets
											// every other dot. For example, selecting page 2 of 4
											// focuses dot 2 and resets dots 0, 1 and 3.
											pointViews_ad[arg0]
													.setBackgroundResource(R.drawable.ic_dot_focused_3);
											for (int i = 0; i < pointViews_ad.length; i++) {
												if (arg0 != i) {
													pointViews_ad[i]
															.setBackgroundResource(R.drawable.ic_dot_normal_3);
												}
											}
											vp_ad.setCurrentItem(arg0);
										}

										@Override
										public void onPageScrolled(int arg0,
												float arg1, int arg2) {

										}

										@Override
										public void onPageScrollStateChanged(
												int arg0) {

										}
									});
								}
							}.execute();
							// Dismissed right after the banner task starts, not when it finishes,
							// so the banner can appear after the dialog is gone.
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					} else {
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

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the listener and destroys the proxy created in findViews, so no city update
		// arrives after the pause.
		mLocationManagerProxy.removeUpdates(locationListener);
		mLocationManagerProxy.destroy();

	}

}
