/*
 * Startup screen that sets up analytics, the SMS SDK and DRM, then checks the network and the auth
 * server on a background thread and sends one login request. The outcome comes back through the
 * RequestActivity callbacks. On success it saves the returned token, account name, server URL and
 * OTA URL, starts a background upgrade-info fetch, sets the global VIP flag and opens the home
 * page. Each error path opens the home page with a status code and a message. intoHomePage is the
 * only exit, and the isNetWork flag set by the startup thread decides which message it passes on.
 */
package com.mivinex.itvision.ui.homepage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.service.upgrade.UpgradeInfo;
import com.mivinex.itvision.util.DRMManager;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class InitActivity extends RequestActivity {
	private TextView initMsg;

	private TextView version;

	/**
	 * Written by the startup thread and read in intoHomePage. While it is false, every failure is
	 * reported with the fixed network hint instead of the server's status and message.
	 */
	private boolean isNetWork = false;

	private AuthInfo authInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.setBaseURL("http://192.168.6.153/collect/index.php?");
		UmsAgent.onError(this);
		UmsAgent.setAutoLocation(true);
		UmsAgent.uploadLog(this);
		UmsAgent.updateOnlineConfig(this);
		UmsAgent.setDefaultReportPolicy(this, 1);
		UmsAgent.updateOnlineConfig(this);
		// Binds the same Build.SERIAL value that startLogin sends as sn for account types 0 and 2.
		UmsAgent.bindUserIdentifier(this, Build.SERIAL);
		UmsAgent.postClientData(this);
		// The network check and the auth-server probe block, so they run off the main thread. With
		// no network nothing here calls intoHomePage: RequestActivity.onCreate has already reported
		// the network error, and onRequestError opened the home page with the network hint.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Utility.isNetworkAvailable(InitActivity.this)) {
					isNetWork = true;
					boolean isAvailable = ApiUtils
							.checkUrlAvailable(ITVApplication.AUTH_URL);
					if (!isAvailable) {
						// isNetWork is already true here, so intoHomePage passes this message on
						// with an empty status code.
						intoHomePage(false, "", "认证服务器响应拒绝!");
						return;
					}
					startLogin();
				}

			}
		}).start();

		SMSSDK.initSDK(this, ITVApplication.MOB_APPKEY,
				ITVApplication.MOB_APPSECRET);

		DRMManager.initDRMManager(this);
	}

	@Override
	public int getContentViewId() {
		return R.layout.initpage;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);

		ImageView view = (ImageView) findViewById(R.id.initImage);

		initMsg = (TextView) findViewById(R.id.initMsg);

		version = (TextView) findViewById(R.id.version);

		version.setText(Utility.getCurrentVersionName(this));

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (resultData != null) {
			// Results are keyed by the request type as text, so the login request built with type
			// 5 is read back under "5". If resultData is null, authInfo keeps its earlier value,
			// which is null on the first call.
			authInfo = (AuthInfo) resultData.getSerializable(""
					+ request.getRequestType());
		}

		if (authInfo != null) {
			Utility.saveSharedPreferences("unique_id", authInfo.getToken());
			Utility.saveSharedPreferences("account_name", authInfo
					.getLoginName());
			Utility
					.setUrl("server_url", authInfo.getServiceUrl());
			Utility.saveSharedPreferences("ota_url", authInfo.getOptUrl());

			// This thread is not joined. intoHomePage below runs at once, so the icon, share and
			// link preferences may be written after this activity has finished.
			new Thread(new Runnable() {

				@Override
				public void run() {
					UpgradeInfo versionInfos = null;
					try {
						versionInfos = ApiUtils.getInstance(context)
								.getVersionInfoByUrlPath(Utility.getOtaUrl());
						Utility.saveSharedPreferences(
								"iconUrl", versionInfos
										.getIconUrl());
						Utility.saveSharedPreferences(
								"shareCentent", versionInfos
										.getShareCentent());
						Utility.saveSharedPreferences(
								"linkUrl", versionInfos
										.getLinkUrl());
					} catch (ConnectionException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Only the exact string "1" sets the flag; null, "0" or any other value clears it.
			if ("1".equals(authInfo.getIfFormalVip())) {
				ITVApplication.isVip = true;
			} else {
				ITVApplication.isVip = false;
			}
			intoHomePage(true, "", "");
		} else {
			intoHomePage(false, "", "认证服务器响应异常!");
		}

	}

	@Override
	public void onRequestError(int statuscode) {
		// The status code is not passed on; the home page gets an empty status and a fixed
		// message.
		intoHomePage(false, "", "认证服务器响应异常!");
	}

	@Override
	final public void onRequestCustomError(Request request, Bundle resultData) {
		String statuString = resultData.getString("status");
		String msgString = resultData.getString("msg");
		// Status "700" also turns off the visitor_on_off preference before navigating. Every
		// custom error passes status and msg on unchanged.
		if ("700".equals(statuString)) {
			Utility
					.saveSharedPreferences("visitor_on_off", false);
		}

		intoHomePage(false, statuString, msgString);

	}

	/**
	 * Sends exactly one login request. Account types 0 and 2 send the device serial. Type 1 sends
	 * the stored user name and password digest, which are empty if never saved. Any other type
	 * sends only mac and terminalType.
	 */
	private void startLogin() {
		List<Request> requests = new ArrayList<Request>();
		// The same type is the key under which onRequestSucess reads the AuthInfo back.
		Request request = new Request(5);
		request.put("mac", Utility.getMACAddress());
		request
				.put("terminalType", Utility
						.getCurrentDeviceTypeName());

		String sn = android.os.Build.SERIAL;
		// A missing preference counts as type 0, so a device with no saved account type logs in by
		// serial.
		int accountType = ITVApplication.sharedPreferences.getInt(
				"account_type", 0);
		switch (accountType) {
		case 0:
			request.put("sn", sn);
			break;
		case 1:
			request.put("userName", ITVApplication.sharedPreferences.getString(
					"userName", ""));
			request.put("passWordMd5", ITVApplication.sharedPreferences.getString(
					"passWord", ""));
			break;
		case 2:
			request.put("sn", sn);
			break;
		}
		requests.add(request);
		launchRequest(requests);
	}

	/**
	 * On success the intent carries isSuccess true plus the status and message. On failure
	 * isSuccess is absent, and without network the given status and message are replaced by the
	 * fixed hint. finish() removes this screen, so Back from the home page does not return here.
	 */
	private void intoHomePage(Boolean isSuccess, String statuscode, String msg) {
		Intent intent = new Intent();
		if (!isSuccess) {
			if (isNetWork) {
				intent.putExtra("mStatusCode", statuscode);
				intent.putExtra("errorMsg", msg);
			} else {
				intent.putExtra("errorMsg", "请检查当前网络配置!");
			}

		} else {
			intent.putExtra("isSuccess", isSuccess);
			intent.putExtra("mStatusCode", statuscode);
			intent.putExtra("errorMsg", msg);
		}

		intent.setClass(InitActivity.this, HomePageActivityPhone.class);

		startActivity(intent);
		this.finish();
	}
}
