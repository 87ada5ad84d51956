/*
 * Shows a list of nutritionists for the city passed in the launching Intent, with an advert
 * carousel above it. findViews binds the list view to an adapter that wraps listMessage directly,
 * so GetDataTask fills that list in place and then sizes the list view to fit every row. DataTask
 * starts the list and advert downloads together and shows a loading dialog, which each branch of
 * their onPostExecute methods dismisses. Advert images and row photos are cached on external
 * storage under an md5-derived file name and are downloaded only when that file is missing.
 * Tapping a row opens NutritionistDetailActivity with the chosen Nutritionist as a serializable
 * extra.
 */
package com.taldator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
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

import com.karl.view.MyListView;
import com.taldator.adapter.ADPageAdapter;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.modle.Advert;
import com.taldator.modle.Nutritionist;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营养师列表
 */
public class NutritionistActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{

	private MyListView myListView;
	/**
	 * Only GetImageTask reads and writes this field, so all its instances share it; the two data
	 * tasks declare their own copies.
	 */
	private boolean judgeInternet;
	/**
	 * Sent as the page and num parameters. With 9999 the whole list comes back in one request, and
	 * page is never advanced in this class.
	 */
	private int page = 1;
	private int pageSize = 9999;
	/**
	 * Passed to NutritionistAdapter by reference, so refilling this list and calling
	 * notifyDataSetChanged is how new rows reach the screen.
	 */
	private List<Nutritionist> listMessage = new ArrayList<Nutritionist>();
	private NutritionistAdapter adapter;
	private ImageView ivBack; // 返回按钮
	private List<Advert> ads; // 广告信息
	/**
	 * Filled on a worker thread by the image task inside GetAdvertTask. Its size decides how many
	 * carousel pages and dots there are.
	 */
	private List<View> adViews = new ArrayList<View>(); // 广告图片

	/**
	 * Holds one dot per entry of adViews, at the same index as its page; onPageSelected swaps
	 * their backgrounds.
	 */
	private ImageView[] pointViews_ad; // 广告标志
	private ImageView imageView;

	private ViewGroup pointGroup_ad; // 点布局
	private ViewPager vp_ad;

	@Override
	public void setContentViews()
	{
		View convertView = mInflater.inflate(R.layout.activity_nutritionistlist, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews()
	{
		myListView = (MyListView) findViewById(R.id.nutritionist_listview);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("营养师列表");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		pointGroup_ad = (LinearLayout) findViewById(R.id.ll_point_ad);
		adapter = new NutritionistAdapter(context, listMessage);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The position is reduced by one before indexing listMessage, so list-view position 1
		// opens listMessage entry 0.
		bundle.putSerializable("nutritionist", listMessage.get(position - 1));
		intent.putExtras(bundle);
		intent.setClass(NutritionistActivity.this, NutritionistDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sums the measured height of every row, adds the dividers between rows, and sets the total as
	 * the list view's fixed height so all rows show at once. measure(0, 0) uses an unspecified
	 * spec, so each row takes its natural height. Example: three 120 px rows with a 2 px divider
	 * give 360 + 2 × 2 = 364 px.
	 */
	public void setListViewHeight(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter(); // 得到listview中的adapter
		if (listAdapter == null) // adapter未设置直接返回
		{
			return;
		}
		int totalHeight = 0; // 总高度
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) // listAdapter.getCount()返回数据项的数目
		{
			View listItem = listAdapter.getView(i, null, listView); // listItem（即list中的每条记录）
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 总高度相加
		}
		/*
		 * params.height最后得到整个ListView完整显示需要的高度
		 */
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void setListener()
	{
		ivBack.setOnClickListener(this);
	}

	@Override
	protected void DataTask()
	{
		// Each task keeps its own judgeInternet and typeFlag.
		new GetDataTask().execute();
		new GetAdvertTask().execute();
		// Shown after both tasks have started. It stays up until a task's onPostExecute dismisses
		// it.
		LoadingDialog.obtainLoadingDialog(context).show();
	}

	/**
	 * 获取广告条数据
	 */
	private class GetAdvertTask extends AsyncTask<Void, Void, List<Advert>>
	{
		private boolean typeFlag = true;
		private boolean judgeInternet;

		@Override
		protected List<Advert> doInBackground(Void... params)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("location", "1");
			List<Advert> result = null;
			// Network state is checked on the worker thread and stored in this task's own field,
			// so onPostExecute can choose its branch.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try
			{
				if (judgeInternet)
				{
					String url = "http://203.0.113.10/yygj/data/data!getAdvert.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// An empty JSON array clears this task's typeFlag, which sends it to the
					// DialogActivity branch.
					if (jsonStr.toString().equals("[]"))
					{
						typeFlag = false;
					}

					result = JsonParserFactory.jsonParserAdvertList(jsonStr.toString());
				}
			} catch (Exception e)
			{

			}
			// result is null when offline or when the request or parsing threw; onPostExecute
			// tells these cases apart through judgeInternet.
			return result;
		}

		protected void onPostExecute(List<Advert> result)
		{
			super.onPostExecute(result);

			// Branches in order: offline gives a network toast; an exact empty array opens
			// DialogActivity; a null result gives a failure toast; a parsed but empty list also
			// opens DialogActivity; otherwise the adverts are shown.
			if (judgeInternet)
			{
				if (typeFlag)
				{
					if (result != null)
					{
						if (result.size() == 0)
						{
							Intent intent = new Intent(context, DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else
						{
							// ads is assigned before the inner task starts, because that task
							// iterates over it on its worker thread.
							ads = result;
							new AsyncTask<Void, Void, Void>()
							{
								@Override
								protected Void doInBackground(Void... arg0)
								{
									for (Advert s : ads)
									{
										// The cache file name is the md5 of the advert's image
										// name alone, placed under yygj on external storage.
										String imagePath = Environment.getExternalStorageDirectory()
												+ "/yygj/".concat(FileUtil.md5(s.getImg0()));
										// An exception here skips only this advert's view, so
										// adViews can end up shorter than ads.
										try
										{
											if (!FileUtil.fileIsExists(imagePath))
											{
												Bitmap bm = FileUtil
														.getHttpBitmap("http://203.0.113.10/yygj/file/advert/"
																+ s.getImg0());
												FileUtil.saveBitmap2SD(imagePath, bm);
											}
											ImageView iv = new ImageView(NutritionistActivity.this);
											iv.setScaleType(ImageView.ScaleType.FIT_XY);
											iv.setImageDrawable(FileUtil.readBitmap(getResources(), imagePath));
											adViews.add(iv);
										} catch (Exception e)
										{

										}
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result)
								{
									super.onPostExecute(result);
									// Dots are built from adViews rather than ads, which keeps dot
									// indexes aligned with carousel pages.
									pointViews_ad = new ImageView[adViews.size()];
									for (int i = 0; i < adViews.size(); i++)
									{
										imageView = new ImageView(NutritionistActivity.this);

										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										params.setMargins(2, 0, 2, 0);
										imageView.setLayoutParams(params);

										pointViews_ad[i] = imageView;
										// Page 0 is shown first, so its dot starts focused.
										if (i == 0)
										{
											pointViews_ad[i].setBackgroundResource(R.drawable.ic_dot_focused_3);
										} else
										{
											pointViews_ad[i].setBackgroundResource(R.drawable.ic_dot_normal_3);
										}
										pointGroup_ad.addView(pointViews_ad[i]);
									}
									vp_ad.setAdapter(new ADPageAdapter(adViews));
									vp_ad.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
									{
										@Override
										public void onPageScrollStateChanged(int arg0)
										{

										}

										@Override
										public void onPageScrolled(int arg0, float arg1, int arg2)
										{

										}

										@Override
										public void onPageSelected(int position)
										{
											// The selected dot is set to focused and every other
											// dot is reset to normal, so exactly one dot is
											// highlighted.
											pointViews_ad[position].setBackgroundResource(R.drawable.ic_dot_focused_3);
											for (int i = 0; i < pointViews_ad.length; i++)
											{
												if (position != i)
												{
													pointViews_ad[i].setBackgroundResource(R.drawable.ic_dot_normal_3);
												}
											}
											vp_ad.setCurrentItem(position);
										}
									});
								}
							}.execute();

							// The dialog is dismissed as soon as the image task starts, so advert
							// images may still be loading after it closes.
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					} else
					{
						// 数据获取失败
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else
				{
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
			} else
			{
				// 请检查网络连接是否正常
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}

	/**
	 * 获取数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Nutritionist>>
	{
		private boolean typeFlag = true;
		private boolean judgeInternet;

		@Override
		protected List<Nutritionist> doInBackground(Void... params)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", String.valueOf(page));
			map.put("num", String.valueOf(pageSize));
			// The city extra from the launching Intent is sent as it stands; getIntent() is read
			// here on the worker thread.
			map.put("city", getIntent().getStringExtra("city"));

			List<Nutritionist> result = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try
			{
				if (judgeInternet)
				{
					String url = "http://203.0.113.10/yygj/data/data!findNutritionistList.action";
					System.out.println("url==" + url);
					StringBuilder jsonStr = NetWork.postStringFromUrl(url, map);
					// When the response is exactly an empty array, typeFlag is set to false and
					// onPostExecute takes the DialogActivity branch. The response is still parsed,
					// but the result is ignored.
					if (jsonStr.toString().equals("[]"))
					{
						typeFlag = false;
					}

					result = JsonParserFactory.jsonParserNutritionistList(jsonStr.toString());
				}
			} catch (Exception e)
			{

			}
			return result;
		}

		protected void onPostExecute(List<Nutritionist> result)
		{
			super.onPostExecute(result);

			if (judgeInternet)
			{
				if (typeFlag)
				{
					if (result != null)
					{
						if (result.size() == 0)
						{
							Intent intent = new Intent(context, DialogActivity.class);
							intent.putExtra("flag", "map");
							startActivity(intent);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else
						{
							// The shared list is cleared and refilled rather than replaced, so the
							// adapter keeps a valid reference. setListViewHeight then calls
							// getView for every row, and each of those calls also starts an image
							// task.
							listMessage.clear();
							listMessage.addAll(result);
							adapter.notifyDataSetChanged();
							setListViewHeight(myListView);
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					} else
					{
						// 数据获取失败
						ToastSingle.showToast(context, "数据加载失败");
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				} else
				{
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("flag", "map");
					startActivity(intent);
					LoadingDialog.obtainLoadingDialog(context).dismiss();
				}
			} else
			{
				// 请检查网络连接是否正常
				ToastSingle.showToast(context, "请检查网络连接是否正常");
				LoadingDialog.obtainLoadingDialog(context).dismiss();
			}
		}
	}

	/**
	 * 加载数据后台异步加载图片
	 */
	private class GetImageTask extends AsyncTask<Void, Void, BitmapDrawable>
	{
		private Resources resources;
		private ImageView productImage;
		private String image;

		public GetImageTask(Resources resources, ImageView productImage, String image)
		{
			this.resources = resources;
			this.productImage = productImage;
			this.image = image;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params)
		{
			BitmapDrawable drawable = null;
			// This writes the activity-level judgeInternet shared by every GetImageTask, and
			// onPostExecute reads it back.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try
			{
				if (judgeInternet)
				{
					String imageUrl = "http://203.0.113.10/yygj/file/nutritionist/" + image;
					// The cache name here is the md5 of the full image URL, while the advert cache
					// hashes only the file name.
					String imagePath = Environment.getExternalStorageDirectory() + "/yygj/".concat(FileUtil.md5(imageUrl));
					// 如果不存在这个文件就从网上下载
					if (!FileUtil.fileIsExists(imagePath))
					{
						Bitmap result = FileUtil.getHttpBitmap(imageUrl);
						FileUtil.saveBitmap2SD(imagePath, result);
					}

					// If the download or the read throws, drawable stays null and the row keeps
					// its current image.
					drawable = FileUtil.readBitmap(resources, imagePath);
				}
			} catch (Exception e)
			{

			}
			return drawable;
		}

		protected void onPostExecute(BitmapDrawable result)
		{
			super.onPostExecute(result);
			// Nothing is set when the shared judgeInternet is false, or when a recycled row's tag
			// now holds a different photo name.
			if (judgeInternet && image.equals(productImage.getTag()))
			{
				if (result != null)
				{
					Bitmap bitmap = result.getBitmap();
					// A drawable without a bitmap falls back to the app icon; either bitmap is
					// then rounded with radius 150.
					if (bitmap == null)
					{
						Drawable image = getResources().getDrawable(R.drawable.ic_icon);
						bitmap = ((BitmapDrawable) image).getBitmap();
					}
					productImage.setImageBitmap(FileUtil.toRoundCorner(bitmap, 150));
				}
			}
			// Every image task also dismisses the loading dialog, whether or not it set an image.
			LoadingDialog.obtainLoadingDialog(context).dismiss();
		}
	}

	class NutritionistAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private Context context;
		private List<Nutritionist> list;

		/**
		 * mInflater is not set here; getView obtains it from the context whenever it inflates a
		 * new row.
		 */
		public NutritionistAdapter(Context context, List<Nutritionist> list)
		{
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int postion)
		{
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion)
		{
			return postion;
		}

		@Override
		public View getView(final int postion, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.advisory_item, null);
				holder.productImage = (ImageView) convertView.findViewById(R.id.advisory_image);
				holder.tvHead = (TextView) convertView.findViewById(R.id.tv_head);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvShej = (TextView) convertView.findViewById(R.id.tv_shej);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The field's literal text "null" is shown as an empty string.
			holder.tvHead.setText(list.get(postion).getDji().equals("null") ? "" : list.get(postion).getDji());
			holder.tvName.setText(list.get(postion).getName());
			holder.tvShej.setText("涉及:" + list.get(postion).getSheji());

			// A new image task starts on every bind; the tag lets only the row's latest picture land.
			holder.productImage.setTag(list.get(postion).getPhoto());
			new GetImageTask(getResources(), holder.productImage, list.get(postion).getPhoto()).execute();
			return convertView;
		}

		/**
		 * Holds a row's views, so a recycled convertView can be rebound without looking them up
		 * again.
		 */
		public class ViewHolder
		{
			private ImageView productImage;
			private TextView tvHead;
			private TextView tvName;
			private TextView tvShej;
		}
	}
}
