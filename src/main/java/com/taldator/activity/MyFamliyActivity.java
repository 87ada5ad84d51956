/*
 * Tab host screen that shows two CalProductActivity instances, one started with TYPE "1" and one
 * with TYPE "2", each under its own custom tab header. The title text comes from the intent's
 * "title" extra, and the back icon is the only view wired to onClick.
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

public class MyFamliyActivity extends TabActivity implements View.OnClickListener {
	private TabHost tabHost;
	private ImageView ivBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registerhost);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent()
				.getStringExtra("title"));
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		// 获取TabHost对象
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab because the TabHost is looked up by id.
		tabHost.setup();

		// 创建View对象，作为标签页的标题
		View tView1 = getLayoutInflater().inflate(R.layout.custom_tabhead, null);
		((TextView) tView1.findViewById((R.id.tv))).setText("营养药品");

		View tView2 = getLayoutInflater().inflate(R.layout.custom_tabhead1,
				null);
		((TextView) tView2.findViewById((R.id.tv))).setText("医疗器械");

		// TYPE is the only extra that tells the two tab intents apart.
		Intent intent1 = new Intent(this, CalProductActivity.class);
		intent1.putExtra("TYPE", "1");
		TabSpec tabSpec1 = tabHost.newTabSpec("营养药品").setIndicator(tView1)
				.setContent(intent1);// 设置第一个标签

		Intent intent2 = new Intent(this, CalProductActivity.class);
		intent2.putExtra("TYPE", "2");
		TabSpec tabSpec2 = tabHost.newTabSpec("医疗器械").setIndicator(tView2)
				.setContent(intent2);// 设置第二个标签
		
		tabHost.addTab(tabSpec1); // 添加第一个标签页
		tabHost.addTab(tabSpec2); // 添加第二个标签页
	}

	@Override
	public void onClick(View v) {
		// Every click finishes the screen; ivBack is the only view registered with this listener.
		finish();
	}

}
