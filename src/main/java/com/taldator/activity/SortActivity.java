/*
 * Lets the user pick a city from the string-array resource date, one entry per row in sort_item's
 * title view, and returns the choice to the calling activity. A row tap puts the chosen string
 * into the result under name with RESULT_OK and finishes; the back arrow finishes without setting
 * a result.
 */
package com.taldator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

//选择城市页面
public class SortActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private ListView mListView;
	private String[] citys;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_sort, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择城市");
		mListView = (ListView) findViewById(R.id.country_lvcountry);
		citys = getResources().getStringArray(R.array.date);
		mListView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.sort_item, R.id.title, citys));
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// arg2 is the row position. It indexes citys directly because the ArrayAdapter shows the
		// array in its original order with no extra rows.
		intent.putExtra("name", citys[arg2]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
