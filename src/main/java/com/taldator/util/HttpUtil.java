/*
 * Builds a multipart/form-data POST by hand: all text parameters first, then each file part
 * streamed from disk, then the closing boundary, after which the reply is read as UTF-8 text. Each
 * part is "--boundary", its headers, a blank line, the content and CRLF.
 */
package com.taldator.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data方式上传参数和文件
 */
public class HttpUtil {

	/**
	 * 提交表单参数和文件，返回服务器的应答内容
	 */
	public static String post(String url, Map<String, String> params,
			FormFile[] files) throws IOException {
		// The boundary must not occur inside any part; including the current time makes it
		// unlikely to match the content.
		String boundary = "----yygj" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		try {
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Names and values are written unescaped, and a null value is written as the text
				// "null" by string concatenation.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			for (FormFile formFile : files) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ formFile.getParameterName() + "\"; filename=\""
						+ formFile.getFilename() + "\"\r\nContent-Type: "
						+ formFile.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(formFile.getFile());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// This CRLF ends the file content, so the next delimiter starts on its own line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing -- after the boundary marks the end of the body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();

			StringBuilder result = new StringBuilder();
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			char[] chars = new char[1024];
			int count;
			while ((count = reader.read(chars)) != -1) {
				result.append(chars, 0, count);
			}
			reader.close();
			return result.toString();
		} finally {
			conn.disconnect();
		}
	}
}
