package com.mivinex.itvision.download;

/**
 * 下载进度与状态的回调，在执行 Downloader.download() 的线程上调用。
 */
public interface DownloadListener {

	/**
	 * 已下载的字节数。
	 *
	 * @param size     已下载的字节数
	 * @param localFile 下载到的本地文件路径
	 */
	void onDownloadSize(int size, String localFile);

	/**
	 * 下载状态：得到文件大小后为 Downloader.STATUS_DOWNLOADING（"正在下载"），
	 * 下载完成后为 Downloader.STATUS_INSTALL（"安装"），失败时为 Downloader.STATUS_FAILED（"下载失败"）。
	 */
	void onDownloadStatus(String status);
}
