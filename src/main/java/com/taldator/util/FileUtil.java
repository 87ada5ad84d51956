/*
 * Stateless static helpers for pictures and an SD-card cache. md5 gives a fixed-length hex name
 * for a string, getHttpBitmap fetches a picture, saveBitmap2SD writes one as PNG and readBitmap
 * loads it back. toRoundCorner makes rounded copies, and RecursionDeleteFile removes a folder
 * tree.
 */
package com.taldator.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 文件与图片工具：图片下载、缓存到SD卡、读取，缓存清理
 */
public class FileUtil {

	/**
	 * 字符串的MD5值（32位小写十六进制），用作缓存文件名
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff gives 0–255, so each byte prints as exactly two lowercase hex
				// digits (byte -1 becomes "ff"); the 16-byte digest therefore yields 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断文件（或文件夹）是否存在
	 */
	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建文件夹（含上级目录）
	 */
	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 从网络获取图片
	 */
	public static Bitmap getHttpBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the data is not a decodable picture, and that null is
			// passed on to the caller.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把图片保存到SD卡指定路径
	 */
	public static void saveBitmap2SD(String path, Bitmap bitmap)
			throws IOException {
		// 没有图片时不写文件，以免留下无法读取的缓存
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		// Creates the folder chain first, because FileOutputStream fails when the parent folder is
		// missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 读取SD卡上的图片（无法解码时BitmapDrawable中的图片为null）
	 */
	public static BitmapDrawable readBitmap(Resources resources, String path) {
		return new BitmapDrawable(resources, BitmapFactory.decodeFile(path));
	}

	/**
	 * 生成圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded rectangle drawn first acts as a mask: SRC_IN keeps source pixels only where
		// it was drawn, so the corners stay transparent in the ARGB_8888 output. pixels is the
		// corner radius.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 递归删除文件或文件夹（连同文件夹本身）
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			// Children are deleted first because File.delete fails on a non-empty folder;
			// listFiles returns null on an I/O error, and that case is skipped.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					RecursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
