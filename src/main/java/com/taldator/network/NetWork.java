/*
 * Network helpers: one asks ConnectivityManager whether an active connection is up, and the other
 * sends a map of string fields as a UTF-8 url-encoded POST body and reads the whole reply as text.
 * The POST blocks on network I/O, so it has to run off the main thread.
 */
package com.taldator.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：检查网络状态，以表单方式提交数据
 */
public class NetWork {

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以UTF-8表单方式POST参数（值为null时发送空串），返回服务器的应答内容
	 */
	public static StringBuilder postStringFromUrl(String url,
			Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// An ampersand goes only between pairs, and the pairs follow the map's iteration
			// order.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			// A null value still sends its key with an empty value: {a="x y", b=null} encodes as
			// a=x+y&b=, because URLEncoder turns a space into +.
			if (entry.getValue() != null) {
				form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			StringBuilder result = new StringBuilder();
			// HttpURLConnection throws an IOException here for an error status, so a body is
			// returned only for a successful response; the finally block disconnects in either
			// case.
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			char[] buffer = new char[1024];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				result.append(buffer, 0, len);
			}
			reader.close();
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
