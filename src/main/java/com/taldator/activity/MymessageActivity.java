/*
 * Message screen split into two tabs, the first hosting Message1Activity and the second
 * MessageActivity, each under a custom header. It uses activity_registerhost, the same host layout
 * as MyFamliyActivity. The back icon finishes the screen.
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
 * 我的消息
 */
public class MymessageActivity extends TabActivity implements View.OnClickListener {
	private TabHost tabHost;
	private ImageView ivBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registerhost);
		((TextView) findViewById(R.id.tvTitle)).setText("我的消息");

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		// 获取TabHost对象
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() has to run before the tabs are added because the TabHost comes from
		// findViewById.
		tabHost.setup();

		// 创建View对象，作为标签页的标题
		View tView1 = getLayoutInflater().inflate(R.layout.custom_tabhead, null);
		((TextView) tView1.findViewById((R.id.tv))).setText("未读");

		View tView2 = getLayoutInflater().inflate(R.layout.custom_tabhead1,
				null);
		((TextView) tView2.findViewById((R.id.tv))).setText("已读");

		// Neither tab intent carries extras; the two tabs differ only in the activity class they
		// start.
		Intent intent1 = new Intent(this, Message1Activity.class);
		TabSpec tabSpec1 = tabHost.newTabSpec("未读").setIndicator(tView1)
				.setContent(intent1); // 设置第一个标签

		Intent intent2 = new Intent(this, MessageActivity.class);
		TabSpec tabSpec2 = tabHost.newTabSpec("已读").setIndicator(tView2)
				.setContent(intent2);

		tabHost.addTab(tabSpec1); // 添加第一个标签页
		tabHost.addTab(tabSpec2); // 添加第二个标签页
	}

	@Override
	public void onClick(View v) {
		// Any click finishes the screen; ivBack is the only view registered.
		finish();
	}

}
