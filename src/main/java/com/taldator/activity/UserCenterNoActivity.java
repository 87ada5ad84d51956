/*
 * Shows the user-center screen for a visitor who is not logged in. Its title comes from the
 * launching Intent's "title" extra, and the single login button opens LoginActivity.
 */
package com.taldator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 个人中心（未登录）
 */
public class UserCenterNoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private Button loginButton;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_usercenter_nologin, null);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// Reads the heading from the launching Intent, so each caller supplies its own title.
		tvTitle.setText(getIntent().getStringExtra("title"));
		loginButton = (Button) findViewById(R.id.loginSy);
	}

	@Override
	public void onClick(View v) {
		// Only the login button is registered, so every click opens the login screen.
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void setListener() {
		loginButton.setOnClickListener(this);
	}
}
