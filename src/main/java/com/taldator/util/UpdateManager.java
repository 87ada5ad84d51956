/*
 * Reads this app's installed versionCode from PackageManager; if its own package name is not
 * found, it logs the stack trace and returns 0.
 */
package com.taldator.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 版本更新相关
 */
public class UpdateManager {

	/**
	 * 当前安装的版本号（versionCode）
	 */
	public static int getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
