package com.mivinex.itvision.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个地址下载到本地文件（用于下载升级安装包）。
 * download() 会阻塞，须在工作线程上调用；进度和状态通过注册的 DownloadListener 回调。
 */
public class Downloader {

	private static final String TAG = "Downloader";

	/** 已得到文件大小，开始写文件 */
	public static final String STATUS_DOWNLOADING = "正在下载";
	/** 下载完成 */
	public static final String STATUS_INSTALL = "安装";
	/** 下载失败（连接失败、非 2xx 响应或写文件出错） */
	public static final String STATUS_FAILED = "下载失败";

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	/** 两次进度回调之间至少新下载的字节数 */
	private static final int PROGRESS_STEP = 64 * 1024;

	private final Context context;
	private final String url;
	private final String localFile;
	private final DownloadInfo downloadInfo = new DownloadInfo();
	private DownloadListener listener;

	/** threadCount 为请求的下载线程数；只用一个连接下载，不用此值。 */
	public Downloader(Context context, String url, String localFile, int threadCount) {
		this.context = context;
		this.url = url;
		this.localFile = localFile;
	}

	public void register(DownloadListener listener) {
		this.listener = listener;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	/**
	 * GETs the url into localFile (parent directories are created). Reports
	 * STATUS_DOWNLOADING once the response headers give the size (0 when the server sends no
	 * length), the bytes done as the body arrives, and STATUS_INSTALL when the file is complete and
	 * has been handed to the system installer.
	 * On failure the partial file is deleted and STATUS_FAILED is reported.
	 */
	public void download() {
		HttpURLConnection connection = null;
		File file = new File(localFile);
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}

			int length = connection.getContentLength();
			downloadInfo.setFileSize(length > 0 ? length : 0);

			File parent = file.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new IOException("cannot create " + parent);
			}

			notifyStatus(STATUS_DOWNLOADING);

			int done = 0;
			int lastReported = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (done - lastReported >= PROGRESS_STEP) {
						lastReported = done;
						notifySize(done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (done != lastReported || done == 0) {
				notifySize(done);
			}
			if (downloadInfo.getFileSize() == 0) {
				downloadInfo.setFileSize(done);
			}
			Log.i(TAG, "downloaded " + done + " bytes from " + url + " to " + localFile);
			install(file);
			notifyStatus(STATUS_INSTALL);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
			file.delete();
			notifyStatus(STATUS_FAILED);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Opens the system installer on the package, shared through the app's FileProvider. */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	private void notifyStatus(String status) {
		if (listener != null) {
			listener.onDownloadStatus(status);
		}
	}

	private void notifySize(int size) {
		if (listener != null) {
			listener.onDownloadSize(size, localFile);
		}
	}

	/**
	 * 下载文件的信息。
	 */
	public static class DownloadInfo {

		/** 文件大小（字节），未知时为 0 */
		private int fileSize;

		public int getFileSize() {
			return fileSize;
		}

		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
	}
}
