package com.taldator.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 省市选择所需的数据，供地址相关页面传给CityWheelUtil
 */
public class WheelActivity extends Activity {
	/** 当前省的名称 */
	protected String mCurrentProviceName;
	/** 当前市的名称 */
	protected String mCurrentCityName;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 values - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
}
