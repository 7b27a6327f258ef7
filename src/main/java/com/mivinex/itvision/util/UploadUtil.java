/*
 * Posts one local file as the single part of a multipart/form-data request and returns the reply
 * body as UTF-8 text. uploadFile writes the part headers, streams the file in 4 KB chunks, closes
 * with the final boundary, then reads the reply; contentType picks the part's media type from the
 * file name.
 */
package com.mivinex.itvision.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：以multipart/form-data方式POST一个文件（表单字段名"file"）。
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	private static final int TIME_OUT = 15 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传文件到url。
	 *
	 * @return 服务器返回的内容；文件不存在、地址为空、连接失败或返回码不是2xx时返回""
	 *         （调用者把结果直接交给JSON解析，""会被当作没有结果）
	 */
	public static String uploadFile(File file, String url) {
		if (file == null || !file.exists() || url == null || url.length() == 0) {
			return "";
		}
		// Random per call so the delimiter is unlikely to occur inside the file bytes; the same
		// value must appear in the Content-Type header and in both delimiters below.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: ").append(contentType(file.getName())).append(LINE_END);
			// The empty line ends the part headers; everything after it up to the closing
			// delimiter is taken as file content.
			head.append(LINE_END);
			out.write(head.toString().getBytes("UTF-8"));

			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file data and the trailing "--" marks this as the last
			// part.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Blocks until the server answers or the 15-second read timeout throws, which the
			// catch turns into "".
			int code = conn.getResponseCode();
			Log.d(TAG, "response code: " + code);
			if (code < 200 || code >= 300) {
				return "";
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = reply.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
			} finally {
				reply.close();
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + url, e);
			return "";
		} finally {
			// Runs on every path, including the non-2xx return and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Case-insensitive on the extension: "A.JPEG" gives image/jpeg, while "b.gif" falls back to
	 * application/octet-stream.
	 */
	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}
}
