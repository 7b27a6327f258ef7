/*
 * Activity that offers an app update and downloads it. onCreate reads apkUrl, desc and updateInfo
 * from the intent, gets a Downloader for the URL from ApiUtils and registers downloadListener
 * before showing the prompt. Accepting starts the download on a new thread and switches to a
 * progress dialog, while declining or dismissing the prompt finishes the activity. Size reports
 * pass through UpdateHandler to the progress bar, and the install status closes the progress
 * dialog and the activity.
 */
package com.mivinex.itvision.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.download.DownloadListener;
import com.mivinex.itvision.download.Downloader;

public class UpVisionDialog extends Activity {

	private ProgressDialog progressdialog;
	private Context context;
	private Handler handler;
	private Downloader downloader;
	/**
	 * Progress maximum in whole megabytes, set when the downloader reports the downloading status.
	 */
	private int max;
	/**
	 * Cleared when the user accepts, so dismissing the prompt then keeps the activity alive for
	 * the progress dialog.
	 */
	boolean finishOnDismiss = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		Intent intent = getIntent();
		final String apkUrl = intent.getStringExtra("apkUrl");
		// Created in onCreate, this handler runs on the main thread's looper, so size reports
		// posted to it update the progress dialog on that thread.
		handler = new UpdateHandler();
		downloader = ApiUtils.getInstance(context).getDownLoaderByUrlPath(context, apkUrl);
		downloader.register(downloadListener);
		final String desc = intent.getStringExtra("desc");
		String updateInfo = intent.getStringExtra("updateInfo");
		showUpdateVersionDialog(apkUrl, desc, updateInfo);
	}

	private void showUpdateVersionDialog(String apkUrl, final String desc, String updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(desc);
		builder.setMessage(updateInfo);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishOnDismiss = false;
				dialog.dismiss();
				showDownloadProgress(desc);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						downloader.download();						
					}
				}).start();
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (finishOnDismiss) {
					finish();
				}
			}
		});
		noticeDialog.show();
	}

	private void showDownloadProgress(String desc) {
		progressdialog = new ProgressDialog(context);
		// Not cancelable, so it stays up until the install status dismisses it.
		progressdialog.setCancelable(false);
		progressdialog.setTitle(desc);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressdialog.show();
	}


	DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadSize(int size, String localFile) {
			Message msg = Message.obtain();
			msg.what = 1003;
			msg.obj = localFile;
			msg.arg1 = size;
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadStatus(String downloadStatus) {
			if ("正在下载".equals(downloadStatus)) {
				// Converts bytes to megabytes by integer division, e.g. 5,242,880 bytes gives 5,
				// while a file under 1 MB gives a maximum of 0.
				max = downloader.getDownloadInfo().getFileSize()/1024/1024;
				progressdialog.setMax(max);
			}else if ("安装".equals(downloadStatus)) {
				progressdialog.dismiss();
				finish();
			}
		}

	};
	
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				String complete = (String) msg.obj;
				int size = msg.arg1;
				// Uses the same megabyte scaling as max, so progress and maximum share one unit.
				progressdialog.setProgress(size/1024/1024);
				break;
			default:
				break;
			}
		}
	}

}
