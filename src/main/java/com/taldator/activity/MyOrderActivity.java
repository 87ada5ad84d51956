/*
 * Order list screen with three tabs, each an OrderActivity filtered by an expressStatus and a
 * paymentStatus extra. The tabs are added in display order, so the first one is current when the
 * screen opens. The back icon finishes the screen.
 */
package com.taldator.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

/**
 * 我的订单
 */

public class MyOrderActivity extends TabActivity implements View.OnClickListener {
	private TabHost tabHost;
	private TextView tvTitle;
	private ImageView ivBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderhost);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle.setText("我的订单");
		// 获取TabHost对象
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before any addTab because the TabHost comes from findViewById.
		tabHost.setup();

		// Each tab has its own header layout, but all three label views share the id tv.
		View tView1 = getLayoutInflater().inflate(R.layout.order_tabhead, null);
		((TextView) tView1.findViewById((R.id.tv))).setText("全部");
		View tView2 = getLayoutInflater().inflate(R.layout.order_tabhead1, null);
		((TextView) tView2.findViewById((R.id.tv))).setText("待付款");
		View tView3 = getLayoutInflater().inflate(R.layout.order_tabhead2, null);
		((TextView) tView3.findViewById((R.id.tv))).setText("待收货");

		Intent intent1 = new Intent(this, OrderActivity.class);
		// Both filters are empty strings here; each tab's tag is its label text.
		intent1.putExtra("expressStatus", "");
		intent1.putExtra("paymentStatus", "");
		TabSpec tabSpec1 = tabHost.newTabSpec("全部").setIndicator(tView1)
				.setContent(intent1);

		Intent intent2 = new Intent(this, OrderActivity.class);
		intent2.putExtra("expressStatus", "");
		// Only paymentStatus is set ("1") for this tab; expressStatus stays empty.
		intent2.putExtra("paymentStatus", "1");
		TabSpec tabSpec2 = tabHost.newTabSpec("待付款").setIndicator(tView2)
				.setContent(intent2);

		Intent intent3 = new Intent(this, OrderActivity.class);
		// Both filters are "2" for this tab.
		intent3.putExtra("expressStatus", "2");
		intent3.putExtra("paymentStatus", "2");
		TabSpec tabSpec3 = tabHost.newTabSpec("待收货").setIndicator(tView3)
				.setContent(intent3);

		tabHost.addTab(tabSpec1);
		tabHost.addTab(tabSpec2);
		tabHost.addTab(tabSpec3);

	}

	@Override
	public void onClick(View v) {
		// Finishes on any click; only ivBack has this listener.
		finish();
	}
}
