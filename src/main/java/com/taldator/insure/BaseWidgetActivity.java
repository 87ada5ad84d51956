/*
 * Base Activity with two helpers for subclasses. One turns a view into a back button that finishes
 * the activity. The other sizes a view from the screen width and makes it open WheelViewActivity
 * for a result.
 */
package com.taldator.insure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldator.ui.wheel.WheelViewActivity;
import com.taldator.util.ScreenUtil;

public abstract class BaseWidgetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void backActivity(View finish_back) {
		finish_back.setVisibility(View.VISIBLE);// 返回
		finish_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseWidgetActivity.this.finish();
			}
		});
	}

	// 高度设为宽度的5/32，点击打开WheelViewActivity
	protected void setHeightAndClickRelativeLayout(View thisView, final Context context, final String activity) {
		int width = ScreenUtil.getScreenWidth(context);
		// Integer math on the screen width: for a width of 1080, 1080*5=5400, and 5400/32 gives
		// 168.
		int height = width * 5 / 32;
		ScreenUtil.setHeightNumber(thisView, height);
		thisView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WheelViewActivity.class);
				intent.putExtra("class", activity);
				// Request code 1 is the code that this activity's onActivityResult receives for
				// this launch. The "class" extra carries the caller's string unchanged.
				BaseWidgetActivity.this.startActivityForResult(intent, 1);
			}
		});
	}
}
