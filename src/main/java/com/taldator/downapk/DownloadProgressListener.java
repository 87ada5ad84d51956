/*
 * Single-method callback through which a download reports an int size value as it progresses.
 */
package com.taldator.downapk;

/**
 * 下载进度显示接口
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
