/*
 * Hosts two registration screens as tabs: family user registration in UserRegisterActivity and
 * nutritionist registration in NutritionistRegisterActivity, each with its own inflated tab
 * header. The back arrow is the only view wired to onClick, which closes the whole host.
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
 * 注册页面——注册类型：家庭用户，营养师
 */
public class RegisterActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registerhost);
		
		((TextView)this.findViewById(R.id.tvTitle)).setText("注册");
		((ImageView)this.findViewById(R.id.ivBack)).setOnClickListener(this);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab on a TabHost found by id.
		tabHost.setup();

		// 第一个tab
		View view = getLayoutInflater().inflate(R.layout.custom_tabhead, null);
		((TextView)view.findViewById(R.id.tv)).setText("家庭用户注册");
		
		// 第二个tab
		View view1 = getLayoutInflater().inflate(R.layout.custom_tabhead1, null);
		((TextView)view1.findViewById(R.id.tv)).setText("营养师注册");

		Intent intent = new Intent(this, UserRegisterActivity.class);
		// The tab tag is the same text as its header label, and the first tab added is the one
		// shown first.
		TabSpec spec1 = tabHost.newTabSpec("家庭用户注册")
				.setIndicator(view).setContent(intent);
		Intent intent1 = new Intent(this, NutritionistRegisterActivity.class);
		TabSpec spec2 = tabHost.newTabSpec("营养师注册")
				.setIndicator(view1).setContent(intent1);
		// 将定义好的两个tab加入到tabHost中
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
	}

	@Override
	public void onClick(View v) {
		// Any click ends the activity, since only ivBack has this listener.
		finish();
	}
}
