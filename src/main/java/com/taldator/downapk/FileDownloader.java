/*
 * Downloads one URL with several threads into a file named after the URL's last path segment. The
 * constructor asks the server for the content length. download pre-sizes the file, splits it into
 * equal blocks and starts one thread per block. Each thread sends a Range request and writes its
 * bytes at its own offset, and download then joins all the threads. Progress is a running byte
 * total kept by the synchronized append, and the last error any thread recorded is rethrown after
 * every thread ends.
 */
package com.taldator.downapk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载：文件分成threads段，每个线程用Range请求取自己的一段，写进同一文件的对应位置
 */
public class FileDownloader {
	/** 保存的文件名（下载地址的最后一段） */
	public static String filename;
	private String downloadUrl;
	private File saveFile;
	private int threads;
	private int fileSize;
	/** 各线程已下载的字节数之和 */
	private int downloadSize;
	private Exception error;

	public FileDownloader(Context context, String downloadUrl, File saveDir,
			int threads) {
		this.downloadUrl = downloadUrl;
		this.threads = threads;
		// A URL ending in "/files/app.apk" gives "app.apk". The field is static, so each new
		// instance overwrites it.
		filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		saveFile = new File(saveDir, filename);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			// If the server reports no length or the request fails, fileSize is at most zero and
			// download throws.
			fileSize = conn.getContentLength();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载整个文件，下完（或有线程失败）才返回；listener收到已下载的字节数
	 */
	public void download(final DownloadProgressListener listener)
			throws Exception {
		if (fileSize <= 0) {
			throw new IOException("无法获取文件大小");
		}
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Pre-sizing lets each thread seek to its own offset in a file that already has its final
		// length.
		file.setLength(fileSize);
		file.close();
		// Ceiling division: 10 bytes over 3 threads gives a block of 4 and the ranges 0-3, 4-7 and
		// 8-9.
		int block = (fileSize + threads - 1) / threads;
		List<Thread> workers = new ArrayList<Thread>();
		for (int i = 0; i < threads; i++) {
			final int start = i * block;
			final int end = Math.min(start + block, fileSize) - 1;
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(start, end, listener);
					} catch (Exception e) {
						error = e;
					}
				}
			});
			worker.start();
			workers.add(worker);
		}
		// Waits for every thread, so the method returns only after all parts have ended.
		for (Thread worker : workers) {
			worker.join();
		}
		if (error != null) {
			throw error;
		}
	}

	private void downloadPart(int start, int end,
			DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
				.openConnection();
		// The end byte is inclusive, as the HTTP Range header expects.
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.seek(start);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			file.write(buffer, 0, len);
			append(len, listener);
		}
		file.close();
		in.close();
		conn.disconnect();
	}

	/**
	 * Synchronized so that concurrent threads do not lose updates to the shared total. The
	 * listener runs on whichever download thread made the call.
	 */
	private synchronized void append(int len, DownloadProgressListener listener) {
		downloadSize += len;
		listener.onDownloadSize(downloadSize);
	}
}
