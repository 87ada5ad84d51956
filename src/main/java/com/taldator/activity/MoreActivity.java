/*
 * Screen whose single button logs the user out. clearData wipes the stored data, MainActivity is
 * started and this screen finishes. DataTask is empty because there is nothing to load.
 */
package com.taldator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private Button moreOut;

	@Override
	public void setContentViews() {
		View convertView = mInflater.inflate(R.layout.activity_more, null);
		layoutContent.addView(convertView);
	}

	@Override
	protected void findViews() {
		moreOut = (Button) findViewById(R.id.more_out);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("更多");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_out:
			// clearData runs before MainActivity is started, so the next screen sees the cleared
			// state.
			clearData();
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		moreOut.setOnClickListener(this);
	}

	@Override
	protected void DataTask() {

	}
}
