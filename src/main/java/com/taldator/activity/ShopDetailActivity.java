/*
 * Shows one product and lets the user pick a specification and a quantity, then adds the choice to
 * a cart. The product comes from the launching intent. With a login name and a stored "type" of
 * "1", the choice is posted to the server through AddCarTask, and for ordering GetCartTask then
 * loads the server cart and opens SubmitOrderActivity. Without a login name, the choice goes into
 * the local cart through CartService. The three AsyncTasks share typeFlag and judgeInternet:
 * doInBackground sets them and onPostExecute reads them. DataTask also downloads the product
 * images and fills a ViewPager with dot indicators.
 */
package com.taldator.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.adapter.ADPageAdapter;
import com.taldator.biz.JsonParserFactory;
import com.taldator.customviews.ToastSingle;
import com.taldator.downapk.CartService;
import com.taldator.modle.Cart;
import com.taldator.modle.Product;
import com.taldator.network.NetWork;
import com.taldator.ui.dialog.DialogActivity;
import com.taldator.ui.dialog.LoadingDialog;
import com.taldator.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the checked-change listener for every specification checkbox and as the click listener
 * for all buttons, so both callbacks work on the shared fields currentSpecification, etValue and
 * product.
 */
public class ShopDetailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private TextView productdetailName;
	private TextView productdetailPrice;
	private TextView productdetailTitle;
	private TextView productdetailRepertory;
	private EditText etValue;
	private ImageView ivBack, imageView;
	private ImageView jia;
	private ImageView jian;
	private LinearLayout linearCheckbox;
	/**
	 * Image names from product.getImages() split on commas; each name is both the download URL
	 * suffix and, hashed with md5, the cache file name.
	 */
	private String[] ads;
	private ViewGroup pointGroup_ad;
	/**
	 * One dot per page that actually loaded; sized from adViews, not ads, so a failed image gets
	 * neither a page nor a dot.
	 */
	private ImageView[] pointViews_ad;
	private ViewPager vp_ad;
	/**
	 * Filled in doInBackground and read in onPostExecute, which builds the pager adapter from it.
	 */
	private List<View> adViews = new ArrayList<View>();

	private CartService cartService;
	/**
	 * Set to the first specification in setListener and replaced in onCheckedChanged; used both as
	 * the local cart lookup key and as cart.specification in AddCarTask.
	 */
	private String currentSpecification;// 当前产品规格
	private TextView tvShopdetailpl;
	private TextView tvShopdetailrq;
	private TextView tvShopdetailqt;
	private TextView tvShopdetailsx;
	private TextView tvShopdetailtd;
	private TextView tvShopdetailyl;

	// 收藏
	private ImageView ivFavourite;

	private LinearLayout tlYyzx;

	// 底部立即提交
	private LinearLayout shopdetailsubmitorderLayout;
	// 底部加入购物车
	private LinearLayout shopdetailsubmitcarLayout;

	/**
	 * Holds every specification checkbox so onCheckedChanged can clear them all before re-checking
	 * the chosen one.
	 */
	private List<CheckBox> cb = new ArrayList<CheckBox>();
	// 传入的产品信息
	private Product product;
	// 逻辑区有无网络
	private boolean judgeInternet;
	// 返回"[]"时置为false
	private boolean typeFlag = true;
/**
 * Sent by GetCartTask as "page" and "num", so the server cart is requested as page 1 with up to
 * 9999 rows.
 */
private int page = 1;
	private int pageSize = 9999;

	@Override
	protected void findViews() {
		// title
		((TextView) findViewById(R.id.tvTitle)).setText("商品详情");

		// Plus and minus buttons; both parse etValue, so the quantity field must always hold an
		// integer.
		jia =  (ImageView) findViewById(R.id.jia);
		jian =  (ImageView) findViewById(R.id.jian);
		etValue = (EditText) findViewById(R.id.et_value);

		productdetailTitle = (TextView) findViewById(R.id.productdetail_title);

		productdetailRepertory = (TextView) findViewById(R.id.productdetail_repertory);

		shopdetailsubmitcarLayout = (LinearLayout) findViewById(R.id.shopdetailsubmitcarLayout);
		shopdetailsubmitorderLayout = (LinearLayout) findViewById(R.id.shopdetailsubmitorderLayout);

		productdetailPrice = (TextView) findViewById(R.id.productdetail_price);
		productdetailName = (TextView) findViewById(R.id.productdetail_name);
		linearCheckbox = (LinearLayout) findViewById(R.id.linearCheckbox);

		tvShopdetailpl = (TextView) findViewById(R.id.tv_shopdetail_pl);
		tvShopdetailrq = (TextView) findViewById(R.id.tv_shopdetail_rq);
		tvShopdetailtd = (TextView) findViewById(R.id.tv_shopdetail_td);
		tvShopdetailyl = (TextView) findViewById(R.id.tv_shopdetail_yl);
		tvShopdetailsx = (TextView) findViewById(R.id.tv_shopdetail_sx);
		tvShopdetailqt = (TextView) findViewById(R.id.tv_shopdetail_qt);

		tlYyzx = (LinearLayout) findViewById(R.id.tl_yyzx);
		ivFavourite = (ImageView) findViewById(R.id.iv_favourite);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		vp_ad = (ViewPager) findViewById(R.id.vp_ad);
		pointGroup_ad = (LinearLayout) findViewById(R.id.ll_point_ad);
	}

	@Override
	protected void setListener() {
		// Requires product to be set, and repertoryPrice must have at least as many comma entries
		// as specification, because entry i of each is paired. Example: "250g,500g" with "12,20"
		// gives two boxes, the first checked, and the price shows "￥12.0元".
		String[] strSpecification = product.getSpecification().split(",");
		String[] strRepertoryPrice = product.getRepertoryPrice().split(",");
		for (int i = 0; i < strSpecification.length; i++) {
			View v = mInflater.inflate(R.layout.checkbox_item, null);
			final CheckBox checkBox = (CheckBox) v
					.findViewById(R.id.checkBox);
			checkBox.setText(strSpecification[i]);
			if (i == 0) {
				checkBox.setChecked(true);
				// Making the checked box unclickable stops the user from unchecking it, so one
				// specification stays selected.
				checkBox.setClickable(false);
				currentSpecification=checkBox.getText().toString().trim();
				// 默认首先默认显示第一个
				productdetailPrice.setText("￥"
						+ Double.parseDouble(strRepertoryPrice[0]) + "元");
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 5, 0);
			checkBox.setLayoutParams(param);
			checkBox.setOnCheckedChangeListener(this);
			// The price string rides on the tag and is parsed only when this box is selected.
			checkBox.setTag(strRepertoryPrice[i]);
			cb.add(checkBox);
			linearCheckbox.addView(checkBox);
		}

		shopdetailsubmitorderLayout.setOnClickListener(this);
		shopdetailsubmitcarLayout.setOnClickListener(this);

		jia.setOnClickListener(this);
		jian.setOnClickListener(this);

		tlYyzx.setOnClickListener(this);
		ivFavourite.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks and unlocks every box first. Only a call with isChecked true then re-checks and
		// locks the sender and takes its text and tag, so calls with false only clear.
		for (CheckBox che : cb) {
			che.setChecked(false);
			che.setClickable(true);
		}
		if (isChecked) {
			buttonView.setChecked(true);
			buttonView.setClickable(false);
			String strTag = (String) buttonView.getTag();
			currentSpecification=buttonView.getText().toString().trim();
			// Example: a tag of "20" shows "￥20.0元", because the parsed double is concatenated.
			productdetailPrice.setText("￥" + Double.parseDouble(strTag) + "元");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopdetailsubmitorderLayout:
            // Logged in with type "1": the server add runs, and navigation to SubmitOrderActivity
            // happens later in GetCartTask, only if the add succeeds.
            if(!getLoginName().equals("")&&sharedPreferences.getString("type","").equals("1")){
                new AddCarTask("1").execute();
                LoadingDialog.obtainLoadingDialog(context).show();
            }else {
            boolean booSave = false;
            // getData must return a Cart object even when no row matches, because its fields are
            // read without a null check.
            Cart cartt = cartService.getData(String.valueOf(product.getId()), currentSpecification);
            // The existing local row is reused only when quantity, id and specification are all
            // present. Otherwise a new row is written, and only when getLoginName() is empty.
            if (cartt.getQuantity() != null && cartt.getId() != null && cartt.getSpecification() != null) {
                ContentValues values = new ContentValues();
                // parseInt throws if etValue is empty or not numeric, so the quantity field must
                // hold an integer here.
                values.put("quantity",cartt.getQuantity() + Integer.parseInt(etValue.getText().toString().trim()) + "");
                booSave = cartService.update(values, String.valueOf(cartt.getId()));
            } else if(getLoginName().equals("")){
                ContentValues values = new ContentValues();
                values.put("specification", currentSpecification);
                values.put("quantity", etValue.getText().toString().trim());
                values.put("productId", product.getId());
                values.put("name", product.getName());
                values.put("img", product.getImg());
                values.put("images", product.getImages());
                values.put("priceDanw", product.getPriceDanw());
                values.put("repertoryPrice", product.getRepertoryPrice());
                values.put("title", product.getTitle());
                values.put("freight", product.getFreight());
                values.put("price", product.getPrice());
                values.put("count", product.getCount());
                values.put("addOnePrice", product.getAddOnePrice());
                values.put("repertoryDanw", product.getRepertoryDanw());
                values.put("repertory", product.getRepertory());
                values.put("cpspecification", product.getSpecification());
                values.put("pl", product.getPl());
                values.put("rq", product.getRq());
                values.put("td", product.getTd());
                values.put("yl", product.getYl());
                values.put("sx", product.getSx());
                values.put("tq", product.getQt());
                booSave = cartService.save(values);
            }
            // Sends every row of the local cart to SubmitOrderActivity, not only this product.
            if (booSave) {
                Intent intent = new Intent();
                List<Cart> list = cartService.getDataList();
                Bundle bundle = new Bundle();
                bundle.putSerializable("cart", (Serializable) list);
                intent.putExtras(bundle);
                intent.setClass(context, SubmitOrderActivity.class);
                startActivity(intent);
            } else {
                // Also shown when a login name is set, type is not "1" and no matching local row
                // exists, since booSave stays false in that case.
                ToastSingle.showToast(context, "购物车添加失败。");
            }
        }
			break;

		case R.id.ivBack:
			finish();
			break;
		case R.id.jia:
			String strNum = etValue.getText().toString();
			// No upper bound; example: "3" becomes "4".
			int intStrNum = Integer.parseInt(strNum) + 1;
			etValue.setText(String.valueOf(intStrNum));

			break;
		case R.id.jian:
			String strNuma = etValue.getText().toString();
			int intNuma = Integer.parseInt(strNuma) - 1;
			// Example: "1" gives 0, which is clamped back to 1.
			intNuma = intNuma >= 1 ? intNuma : 1;// 不让值小于1
			etValue.setText(String.valueOf(intNuma));
			break;
		case R.id.iv_favourite:
			// Posts the favourite with whatever loginname is stored, which may be empty.
			new GetDataTask().execute();
			LoadingDialog.obtainLoadingDialog(context).show();
			break;
		case R.id.tl_yyzx:
			Intent intent = new Intent();
			intent.setClass(this, NutritionistActivity.class);
			startActivity(intent);
			break;
		case R.id.shopdetailsubmitcarLayout:
            // Same routing as ordering, but type "2" only adds to the server cart, with no
            // navigation. If getLoginName() is non-empty and type is not "1", neither branch runs.
            if(!getLoginName().equals("")&&sharedPreferences.getString("type","").equals("1")) {
                new AddCarTask("2").execute();
                LoadingDialog.obtainLoadingDialog(context).show();
            } else if (getLoginName().equals("")) {
                boolean booSaveAddCart = false;
                // Same lookup as the order path: an existing row for this product and
                // specification is increased, otherwise a full copy of the product is inserted.
                Cart cartt = cartService.getData(
                        String.valueOf(product.getId()), currentSpecification);

                if (cartt.getQuantity() != null && cartt.getId() != null
                        && cartt.getSpecification() != null) {

                    ContentValues values = new ContentValues();
                    values.put("quantity",
                            (cartt.getQuantity() + Integer.parseInt(etValue
                                    .getText().toString().trim()) + ""));
                    booSaveAddCart = cartService.update(values,
                            String.valueOf(cartt.getId()));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("specification", currentSpecification);
                    values.put("quantity", etValue.getText().toString().trim());
                    values.put("productId", product.getId());
                    values.put("name", product.getName());
                    values.put("img", product.getImg());
                    values.put("images", product.getImages());
                    values.put("priceDanw", product.getPriceDanw());
                    values.put("repertoryPrice", product.getRepertoryPrice());
                    values.put("title", product.getTitle());
                    values.put("freight", product.getFreight());
                    values.put("price", product.getPrice());
                    values.put("count", product.getCount());
                    values.put("addOnePrice", product.getAddOnePrice());
                    values.put("repertoryDanw", product.getRepertoryDanw());
                    values.put("repertory", product.getRepertory());
                    values.put("cpspecification", product.getSpecification());
                    values.put("pl", product.getPl());
                    values.put("rq", product.getRq());
                    values.put("td", product.getTd());
                    values.put("yl", product.getYl());
                    values.put("sx", product.getSx());
                    values.put("tq", product.getQt());
                    booSaveAddCart = cartService.save(values);
                }
                // Unlike ordering, success only shows a toast and stays on this screen.
                if (booSaveAddCart) {
                    ToastSingle.showToast(context, "成功添加到购物车。");
                } else {
                    ToastSingle.showToast(context, "添加到购物车失败。");
                }
            }
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentViews() {
		// Must run before setListener and DataTask, because both read product and the click
		// handlers use cartService.
		View mContentView = mInflater.inflate(R.layout.activity_shopdetail,
				null);
		layoutContent.addView(mContentView);
		cartService = new CartService(context);
		initData();
		HiddenMeun();
	}

	private void initData() {
		Intent intent = getIntent();
		// The launching intent must carry a Product under "product"; without it product is null
		// and the later methods throw.
		product = (Product) intent.getSerializableExtra("product");
	}

	@Override
	protected void DataTask() {
		// Base price; setListener and onCheckedChanged also write this view with the selected
		// specification's price, so whichever runs last is what shows.
		productdetailPrice.setText("￥" + product.getPrice() + "元");
		productdetailRepertory.setText(product.getRepertory() + "");
		productdetailTitle.setText(product.getTitle());
		productdetailName.setText(product.getName());

		tvShopdetailpl.setText(product.getPl());
		tvShopdetailrq.setText(product.getRq());
		tvShopdetailtd.setText(product.getTd());
		tvShopdetailyl.setText(product.getYl());
		tvShopdetailsx.setText(product.getSx());
		tvShopdetailqt.setText(product.getQt());

		// Comma-separated; every entry, including an empty one, is tried as an image.
		ads = product.getImages().split(",");

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Each image is cached under external storage in "/yygj/" plus the md5 of its
				// name. It is downloaded only if that file is missing, then always read back from
				// disk.
				for (String index : ads) {
					String path = Environment.getExternalStorageDirectory()
							+ "/yygj/" + FileUtil.md5(index);
					Bitmap bitmap = null;
					try {
						if (!FileUtil.fileIsExists(path)) {
							String image = "http://203.0.113.10/yygj/file/nutritiou/"
									+ index;
							bitmap = FileUtil.getHttpBitmap(image);
							FileUtil.saveBitmap2SD(path, bitmap);
						}
						ImageView iv = new ImageView(ShopDetailActivity.this);
						iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						iv.setImageDrawable(FileUtil
								.readBitmap(getResources(), path));
						// Any exception for one image skips it silently, so adViews may end up
						// shorter than ads or empty.
						adViews.add(iv);
					} catch (Exception e) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Dots are built after loading so their count and order match the pages in
				// adViews.
				pointViews_ad = new ImageView[adViews.size()];
				for (int i = 0; i < adViews.size(); i++) {
					imageView = new ImageView(ShopDetailActivity.this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					param.setMargins(2, 0, 2, 0);
					imageView.setLayoutParams(param);
					pointViews_ad[i] = imageView;
					// The first dot starts focused to match the pager's initial page 0.
					if (i == 0) {
						pointViews_ad[i]
								.setBackgroundResource(R.drawable.ic_dot_focused_3);
					} else {
						pointViews_ad[i]
								.setBackgroundResource(R.drawable.ic_dot_normal_3);
					}
					pointGroup_ad.addView(pointViews_ad[i]);
				}
				vp_ad.setAdapter(new ADPageAdapter(adViews));
				vp_ad.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Focuses the dot for the selected page and resets all others, keeping
						// exactly one dot highlighted.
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
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

			}
		}.execute();
	}
	
	/**
	 * Posts the product to the server favourites. The reply is handled in this order: no network,
	 * "[]", null, then "error", then "success", and any other text is reported as a duplicate. A
	 * reply containing both "error" and "success" therefore counts as a failure.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Reset on every run because the other tasks also write this shared flag.
			typeFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("favourite.loginname", sharedPreferences.getString("loginname", ""));
			map.put("favourite.relativeId", product.getId()+"");
			map.put("favourite.name", product.getName());
			map.put("favourite.price", product.getPrice()+"");
			map.put("favourite.title", product.getTitle());
			map.put("favourite.repertory", product.getRepertory()+"");
			map.put("favourite.img", product.getImg());
			StringBuilder json = null;
			String status = null;
			// If this check fails, status stays null and onPostExecute shows the network toast.
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addFavourite.action";
					System.out.println("url==" + url);
					json = NetWork.postStringFromUrl(url, map);
					// Any exception in the request or here leaves status null, which onPostExecute
					// reports as "参数错误".
					if (json.toString().equals("[]")) {
						typeFlag = false;
					}
					// The whole response body is returned and matched only by substring in
					// onPostExecute.
					status = json.toString();
				}
			} catch (Exception e) {
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						if (result.contains("error")) {
							ToastSingle.showToast(context, "收藏失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else if (result.contains("success")) {
							ToastSingle.showToast(context, "收藏成功");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}else{
							ToastSingle.showToast(context, "重复添加");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					}else{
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
	//添加购物车
	private class AddCarTask extends AsyncTask<Void, Void, String> {
        /**
         * "1" means order, so a successful add chains GetCartTask; "2" means add only, which just
         * shows a toast.
         */
        private String type;
        public AddCarTask(String type){
            this.type=type;
        }
		@Override
		protected String doInBackground(Void... params) {
			typeFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", product.getId()+"");
			map.put("cart.loginname", sharedPreferences.getString("loginname", ""));
			map.put("cart.specification", currentSpecification);
			// The quantity is sent as the raw trimmed text of etValue.
			map.put("cart.quantity", etValue.getText().toString().trim());
			StringBuilder json = null;
			String status = null;
			judgeInternet = NetWork.checkNetWorkStatus(context);
			try {
				if (judgeInternet) {
					String url = "http://203.0.113.10/yygj/data/data!addCart.action";
					System.out.println("url==" + url);
					json = NetWork.postStringFromUrl(url, map);
					if (json.toString().equals("[]")) {
						typeFlag = false;
					}
					status = json.toString();
				}
			} catch (Exception e) {
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (judgeInternet) {
				if (typeFlag) {
					if (result != null) {
						// Same reply handling as GetDataTask, except that a reply with neither
						// "error" nor "success" is a failure rather than a duplicate.
						if (result.contains("error")) {
							ToastSingle.showToast(context, "添加购物车失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else if (result.contains("success")) {
							ToastSingle.showToast(context, "添加购物车成功");
							// Only the order flow goes on to load the server cart; the loading
							// dialog is dismissed here while GetCartTask runs, and that task
							// dismisses it again when done.
							if (type.equals("1")) {
                                new GetCartTask().execute();
                            }
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						} else {
							ToastSingle.showToast(context, "添加购物车失败");
							LoadingDialog.obtainLoadingDialog(context).dismiss();
						}
					}else{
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
	//购物车列表
	private class GetCartTask extends
	AsyncTask<Void, Void, List<Cart>> {
	/**
	 * Fetches the user's whole server cart and parses it with JsonParserFactory; a non-empty list
	 * is passed on to SubmitOrderActivity.
	 */
	@Override
	protected List<Cart> doInBackground(Void... params) {
		typeFlag = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("num", pageSize + "");	
		map.put("loginname", sharedPreferences.getString("loginname", ""));
		StringBuilder json = null;
		List<Cart> list = null;
		judgeInternet = NetWork.checkNetWorkStatus(context);
		try {
			if (judgeInternet) {
				String url = "http://203.0.113.10/yygj/data/data!takeCart.action";
				System.out.println("url==" + url);
				json = NetWork.postStringFromUrl(url, map);
				// A "[]" reply still goes through the parser, but typeFlag false makes
				// onPostExecute show DialogActivity whatever the list holds.
				if (json.toString().equals("[]")) {
					typeFlag = false;
				}
				list = JsonParserFactory
						.jsonParserCarList(json.toString());
			}
		} catch (Exception e) {
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<Cart> result) {
		super.onPostExecute(result);
		if (judgeInternet) {
			if (typeFlag) {
				if (result != null) {
					// 如果没有记录
					if (result.size() == 0) {
						Intent intent = new Intent(context, DialogActivity.class);
						intent.putExtra("flag", "map");
						startActivity(intent);
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					} else {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The parsed list goes to SubmitOrderActivity under the same "cart" key
						// the local order path uses.
						bundle.putSerializable("cart", (Serializable) result);
						intent.putExtras(bundle);
						intent.setClass(context, SubmitOrderActivity.class);
						startActivity(intent);
						
						LoadingDialog.obtainLoadingDialog(context).dismiss();
					}
				}else{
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
