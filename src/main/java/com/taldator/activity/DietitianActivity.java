/*
 * Shows a dietitian's head, jiy and zli texts, read from sharedPreferences under those keys, with
 * an empty string when a key is missing; nothing is fetched from the network. The back arrow is
 * the only view given this listener, so onClick finishes without checking which view was tapped.
 */
package com.taldator.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 营养师详情：头衔、经历、资历
 */
public class DietitianActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_dietitian, null);
		layoutContent.addView(convertView);
		HiddenMeun();
	}

	@Override
	protected void findViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("营养师详情");
		((TextView) findViewById(R.id.dietitian_head)).setText(sharedPreferences.getString("head", ""));
		((TextView) findViewById(R.id.dietitian_jli)).setText(sharedPreferences.getString("jiy", ""));
		((TextView) findViewById(R.id.dietitian_zli)).setText(sharedPreferences.getString("zli", ""));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
	}
}
