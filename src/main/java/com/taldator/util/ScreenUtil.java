/*
 * Screen helpers: the screen width in pixels from the display metrics, and setting a view's height
 * in pixels.
 */
package com.taldator.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸相关
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设置控件的高度（像素）
	 */
	public static void setHeightNumber(View view, int height) {
		// Needs existing layout params, such as those from inflation into a parent.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
