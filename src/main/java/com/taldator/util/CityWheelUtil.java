/*
 * Lets the user pick a province and a city from two linked wheels in a popup, and writes the
 * choice onto two buttons. init builds the province and city name arrays from hard-coded comma
 * lists, fills the caller's city map, then wires up and shows the popup. It must run before any
 * other method, because the wheel and popup fields stay null until then. Turning the province
 * wheel reloads the city wheel and resets it to its first city; turning the city wheel only
 * updates the current city name. The confirm button copies the current province and city onto the
 * buttons and closes the popup.
 */
package com.taldator.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mrwujay.cascade.model.CityModel;
import com.mrwujay.cascade.model.ProvinceModel;
import com.taldator.activity.PicPopupWindow;
import com.taldator.activity.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;

public class CityWheelUtil {
	/**
	 * Province names in wheel order, so index 0 (浙江) is the first selection. Each name must match
	 * a key in initData, or its city list comes back as a single empty name.
	 */
	private String ListItem = "浙江,江苏,山东,安徽,北京,广东,江西,湖南,湖北,河北,河南,山西,陕西,天津,重庆,"
			+ "四川,贵州,福建,广西,云南,海南,辽宁,黑龙江,吉林,新疆,甘肃,青海,内蒙古,宁夏,西藏,上海,"
			+ "香港,澳门,台湾";
	private PicPopupWindow popWindow;

	private Button regist2Province;
	private Button regist2City;
	/** 上下文 */
	private Activity context;
	/**
	 * Kept in step with the province wheel by updateCities. updateAreas looks up mCitisDatasMap
	 * with it, so it must be current before any city lookup.
	 */
	private String mCurrentProviceName;
	protected String mCurrentCityName;

	private String[] ProvinceStrArray;
	private List<ProvinceModel> provinceList;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private Button mBtnConfirm;

	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap;
	/** key - 市 values - 区 */
	protected Map<String, String[]> mDistrictDatasMap;

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			popWindow.dismiss();
		}

	};

	/**
	 * Confirm button: publishes the selection to the buttons first, then closes the popup.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showSelectedResult();
			popWindow.dismiss();
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Both wheels share this listener, so the source wheel picks the update. A province
			// change rebuilds the city wheel, which also refreshes the city name.
			if(wheel == mViewProvince) {
				updateCities();
				System.out.println("======onChanged==updateCities==");
			} else if(wheel == mViewCity) {
				updateAreas();
				System.out.println("======onChanged==updateAreas==");
			}
		}
	};

	/**
	 * Only stores references; nothing is built until init. The maps are the caller's own objects,
	 * so entries that init puts into mCitisDatasMap are seen by the caller.
	 */
	public CityWheelUtil(Button regist2Province, Button regist2City,
			Activity c, String mCurrentProviceName, String mCurrentCityName,
			Map<String, String[]> mCitisDatasMap,
			Map<String, String[]> mDistrictDatasMap) {
		this.regist2Province = regist2Province;
		this.regist2City = regist2City;
		this.context = c;
		this.mCurrentProviceName = mCurrentProviceName;
		this.mCurrentCityName = mCurrentCityName;
		this.mCitisDatasMap = mCitisDatasMap;
		this.mDistrictDatasMap = mDistrictDatasMap;

	}

	public void init() {
		try {
			ProvinceStrArray = ListItem.split(",");
			ProvinceModel provinceModel = new ProvinceModel();
			// Sets the current province and city to the first province and its first city before
			// the wheels exist. setUpData later overwrites both through updateCities.
			getProvince(ProvinceStrArray, provinceModel);

			// 遍历所有省，市
			provinceList = new ArrayList<ProvinceModel>();
			mCurrentProviceName = ProvinceStrArray[0];
			if (ProvinceStrArray != null && ProvinceStrArray.length > 0) {
				for (int j = 0; j < ProvinceStrArray.length; j++) {
					ProvinceModel provinceModel1 = new ProvinceModel();
					String cName = ProvinceStrArray[j];
					provinceModel1.setName(cName);
					List<CityModel> cityList = new ArrayList<CityModel>();

					// String.split drops trailing empty strings, so "北京," yields one city. A name
					// missing from initData gives "" and therefore one empty city name.
					String[] Items = initData(cName).split(",");
					for (int i = 0; i < Items.length; i++) {
						CityModel cityModel = new CityModel();
						cityModel.setName(Items[i]);
						cityList.add(cityModel);
					}
					provinceModel1.setCityList(cityList);
					provinceList.add(provinceModel1);
				}
			}
			Log.i("provinceList", String.valueOf(provinceList.size()));

			// Parallel to provinceList, so a province wheel index maps straight to a name here.
			mProvinceDatas = new String[provinceList.size()];
			Log.i("mProvinceDatas", mProvinceDatas + "");
			for (int h = 0; h < provinceList.size(); h++) {
				// 遍历省份
				mProvinceDatas[h] = provinceList.get(h).getName();

				// Each province's city list becomes a plain array, the form that ArrayWheelAdapter
				// and updateAreas index into. put replaces any earlier entry under the same
				// province name.
				List<CityModel> cityList = provinceList.get(h).getCityList();
				String[] cityNames = new String[cityList.size()];

				for (int k = 0; k < cityList.size(); k++) {
					// 遍历省份下的城市
					cityNames[k] = cityList.get(k).getName();
				}
				// 省-市的数据，保存到mCitisDatasMap
				mCitisDatasMap.put(provinceList.get(h).getName(), cityNames);
			}

			// Order matters: the views must be found before listeners and adapters are attached,
			// and setUpData needs mProvinceDatas filled above.
			popWindow = new PicPopupWindow(context, itemsOnClick);
			setUpViews(popWindow.getMenuView());
			setUpListener();
			setUpData();

			// Anchors the popup at the bottom centre of the window that holds regist2Province.
			popWindow.showAtLocation(regist2Province, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// Writes the starting selection to the buttons at once, without waiting for confirm.
			showSelectedResult();
		} catch (Exception e) {
			// Any exception is only printed. Because of the step order, a failure leaves the
			// buttons unchanged and may leave no popup shown.
			e.printStackTrace();
		}

	}

	private void setUpListener() {
		mViewProvince.addChangingListener(changedListener);
		mViewCity.addChangingListener(changedListener);

		mBtnConfirm.setOnClickListener(listener);
	}

	private void setUpViews(View view) {
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
	}

	private void setUpData() {
		mViewProvince
				.setViewAdapter(new ArrayWheelAdapter<String>(context,
						mProvinceDatas));
		// Both wheels show seven rows at a time.
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		// Fills the city wheel for the province at the province wheel's current position, which
		// also sets both current names.
		updateCities();
	}

	/**
	 * 根据市WheelView的当前位置，更新当前选中的市
	 */
	public void updateAreas() {

		// Example: with 江苏 current and the city wheel at index 2, the city becomes 苏州.
		int pCurrent = mViewCity.getCurrentItem();

		// Relies on updateCities having already set mCurrentProviceName. Otherwise the index is
		// applied to a different province's array.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	public void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];

		// Falls back to a one-entry empty list so the adapter never gets null for a province
		// absent from the map.
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		// Resets to the first row so that the index updateAreas reads falls inside the new,
		// possibly shorter, city array.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	public void showSelectedResult() {
		Toast.makeText(
				context,
				"当前选中:" + mCurrentProviceName + "," + mCurrentCityName,
				Toast.LENGTH_SHORT).show();
		regist2Province.setText(mCurrentProviceName);
		regist2City.setText(mCurrentCityName);
	}

	/**
	 * 取列表中的第一个省及其城市填入model，并设定当前选中的省和市
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void getProvince(String[] Items, ProvinceModel model)
			throws JSONException, UnsupportedEncodingException {
		// With one province or none, the city is taken from the model's existing city list instead
		// of being built.
		if (Items == null || Items.length - 1 <= 0) {

			// 返回当前索引下所对应的市的集合
			List<CityModel> list = model.getCityList();
			mCurrentCityName = list.get(0).getName();
			return;
		} else {
			mCurrentProviceName = Items[0]; // 省
			Log.i("mCurrentProviceName", mCurrentProviceName);
			model.setName(mCurrentProviceName);
			List<CityModel> cityList = new ArrayList<CityModel>();// 市

			String[] Item = initData(mCurrentProviceName).split(",");
			// The loop stops one short of the end. For 浙江's 11 cities the model gets 10, 杭州
			// through 台州, and only the first is read below.
			for (int s = 0; s < Item.length - 1; s++) {
				CityModel city = new CityModel();
				city.setName(Item[s]);
				cityList.add(city);
			}
			model.setCityList(cityList);

			List<CityModel> list = model.getCityList();
			mCurrentCityName = list.get(0).getName();

		}

	}

	/**
	 * 根据省名返回该省的城市，以逗号分隔
	 */
	private String initData(String key) {
		// The local variable hides the field of the same name.
		String ListItem = "";
		// Matches the exact name through a fixed chain. An unmatched key falls through and returns
		// the empty string.
		if ("浙江".equals(key)) {
			ListItem = "杭州,宁波,温州,嘉兴,湖州,绍兴,金华,衢州,舟山,台州,丽水";
		} else if ("上海".equals(key)) {
			ListItem = "上海";
		} else if ("江苏".equals(key)) {
			ListItem = "南京,镇江,苏州,南通,扬州,盐城,徐州,连云港,常州,无锡,宿迁,泰州,淮安";
		} else if ("山东".equals(key)) {
			ListItem = "济南,青岛,淄博,枣庄,东营,烟台,潍坊,济宁,泰安,威海,日照,莱芜,临沂,德州,聊城,滨州,菏泽";
		} else if ("安徽".equals(key)) {
			ListItem = "合肥,芜湖,蚌埠,马鞍山,淮北,铜陵,安庆,黄山,滁州,宿州,池州,淮南,巢湖,阜阳,六安,宣城,亳州";
		} else if ("北京".equals(key)) {
			ListItem = "北京,";
		} else if ("广东".equals(key)) {
			ListItem = "广州,深圳,珠海,汕头,东莞,中山,佛山,韶关,江门,湛江,茂名,肇庆,惠州,梅州,汕尾,河源,阳江,清远,潮州,揭阳,云浮";
		} else if ("江西".equals(key)) {
			ListItem = "南昌,景德镇,九江,鹰潭,萍乡,新馀,赣州,吉安,宜春,抚州,上饶";
		} else if ("湖南".equals(key)) {
			ListItem = "长沙,常德,株洲,湘潭,衡阳,岳阳,邵阳,益阳,娄底,怀化,郴州,永州,湘西,张家界";
		} else if ("湖北".equals(key)) {
			ListItem = "武汉,宜昌,荆州,襄樊,黄石,荆门,黄冈,十堰,恩施,潜江,天门,仙桃,随州,咸宁,孝感,鄂州";
		} else if ("河北".equals(key)) {
			ListItem = "石家庄,邯郸,邢台,保定,张家口,承德,廊坊,唐山,秦皇岛,沧州,衡水";
		} else if ("河南".equals(key)) {
			ListItem = "郑州,开封,洛阳,平顶山,安阳,鹤壁,新乡,焦作,濮阳,许昌,漯河,三门峡,南阳,商丘,信阳,周口,驻马店,济源";
		} else if ("山西".equals(key)) {
			ListItem = "太原,大同,阳泉,长治,晋城,朔州,吕梁,忻州,晋中,临汾,运城";
		} else if ("陕西".equals(key)) {
			ListItem = "西安,宝鸡,咸阳,铜川,渭南,延安,榆林,汉中,安康,商洛";
		} else if ("天津".equals(key)) {
			ListItem = "天津";
		} else if ("重庆".equals(key)) {
			ListItem = "重庆";
		} else if ("四川".equals(key)) {
			ListItem = "成都,绵阳,德阳,自贡,攀枝花,广元,内江,乐山,南充,宜宾,广安,达川,雅安,眉山,甘孜,凉山,泸州";
		} else if ("贵州".equals(key)) {
			ListItem = "贵阳,六盘水,遵义,安顺,铜仁,黔西南,毕节,黔东南,黔南";
		} else if ("福建".equals(key)) {
			ListItem = "福州,厦门,莆田,三明,泉州,漳州,南平,龙岩,宁德";
		} else if ("广西".equals(key)) {
			ListItem = "南宁,柳州,桂林,梧州,北海,防城港,钦州,贵港,玉林,南宁地区,柳州地区,贺州,百色,河池";
		} else if ("海南".equals(key)) {
			ListItem = "海口,三亚";
		} else if ("辽宁".equals(key)) {
			ListItem = "沈阳,大连,鞍山,抚顺,本溪,丹东,锦州,营口,阜新,辽阳,盘锦,铁岭,朝阳,葫芦岛";
		} else if ("黑龙江".equals(key)) {
			ListItem = "哈尔滨,齐齐哈尔,牡丹江,佳木斯,大庆,绥化,鹤岗,鸡西,黑河,双鸭山,伊春,七台河,大兴安岭";
		} else if ("吉林".equals(key)) {
			ListItem = "长春,吉林,四平,辽源,通化,白山,松原,白城,延边";
		} else if ("甘肃".equals(key)) {
			ListItem = "兰州,嘉峪关,金昌,白银,天水,酒泉,张掖,武威,定西,陇南,平凉,庆阳,临夏,甘南";
		} else if ("青海".equals(key)) {
			ListItem = "西宁,海东,海南,海北,黄南,玉树,果洛,海西";
		} else if ("内蒙古".equals(key)) {
			ListItem = "呼和浩特,包头,乌海,赤峰,呼伦贝尔盟,阿拉善盟,哲里木盟,兴安盟,乌兰察布盟,锡林郭勒盟,巴彦淖尔盟,伊克昭盟";
		} else if ("宁夏".equals(key)) {
			ListItem = "银川,石嘴山,吴忠,固原";
		} else if ("西藏".equals(key)) {
			ListItem = "拉萨,日喀则,山南,林芝,昌都,阿里,那曲";
		} else if ("香港".equals(key)) {
			ListItem = "香港";
		} else if ("澳门".equals(key)) {
			ListItem = "澳门";
		} else if ("台湾".equals(key)) {
			ListItem = "台北,高雄,台中,台南,屏东,南投,云林,新竹,彰化,苗栗,嘉义,花莲,桃园,宜兰,基隆,台东,金门,马祖,澎湖";
		}

		return ListItem;
	}
}
