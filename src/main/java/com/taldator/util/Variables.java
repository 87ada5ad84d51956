package com.taldator.util;

import android.os.Environment;

/**
 * 全局常量
 */
public class Variables {
	/** 应用在SD卡上的文件夹（图片缓存、下载的安装包） */
	public static final String APP_SDPATH = Environment
			.getExternalStorageDirectory() + "/yygj";
}
