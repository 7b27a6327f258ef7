/*
 * Abstract base for the tabbed home screen. onCreate reads the launch result from the intent
 * extras, puts the subclass's tab adapter into normal or error mode, and schedules the upgrade
 * service to start 3.5 seconds later through its handler. Each state change fetches the adapter,
 * switches its display type only when it differs, and then rebinds it through updateAdapter.
 * updateAdapter needs the pager and indicator that initAllMembers looks up. The class also offers
 * notification and progress-dialog helpers and device-type-based lookups of the serial number and
 * business type.
 */
package com.mivinex.itvision.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.download.Downloader;
import com.mivinex.itvision.service.upgrade.UpgradeService;
import com.mivinex.itvision.ui.view.FixedSpeedScroller;
import com.mivinex.itvision.util.DRMManager;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public abstract class HomePageActivity extends RequestActivity {
	private static final int HANLDE_MSG_HAS_NEW_VERSION = 1;
	private static final int HANLDE_MSG_DOWNLOAD_FINISHED = 2;
	private static final int HANLDE_MSG_DO_AUTHENTICATE = 3;
	private static final int HANLDE_MSG_AUTHENTICATE_SUCESS = 4;
	private static final int HANLDE_MSG_AUTHENTICATE_FAIL = 5;
	private Notification mNotification;
	private ViewPager mPager;
	private TabPageIndicator mTabIndicator;
	private HomeTitleTabAdapter mPagerAdapter;
	private MyHandler mHandler;
	private NotificationManager mNotificationManager;
	private Notification.Builder notificationBuilder;
	private Downloader downloader;
	private ProgressDialog progressdialog;
	/**
	 * Set to true by the normal state and by authSucess, set to false by authFail, and read
	 * through isAuthSucess.
	 */
	private boolean mAuthSucess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		String errorMsg = getIntent().getStringExtra("errorMsg");
		// Defaults to 0 when the extra is absent and is passed on as the adapter's error type.
		int mStatusCode = getIntent().getIntExtra("mStatusCode", 0);

		if (isSuccess) {
			// The adapter starts in normal mode, so changeToNormalState alone would see no change
			// and skip updateAdapter. Passing through loading first forces the type to change
			// twice, so the adapter does get bound.
			changeToLoadingState();
			changeToNormalState();
		} else {
			changeToErrorState(mStatusCode, errorMsg);
		}

		mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		mHandler = new MyHandler();
		Utility.initializationDisplayMetrics(getWindowManager());
		// Message what 1000 is delayed by 3500 ms, so UpgradeService starts about 3.5 s after
		// creation. The handler switches on the literal ids 1000 and 1003, not on the HANLDE_MSG
		// constants.
		mHandler.sendEmptyMessageDelayed(1000, 3500);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				startService(new Intent(HomePageActivity.this, UpgradeService.class));
				break;
			// arg1 is divided by 1024 twice, so 5242880 becomes 5. This case needs progressdialog,
			// which showDownloadProgress creates.
			case 1003:
				String upgradeFilePath = (String) msg.obj;
				int process = msg.arg1;
				progressdialog.setProgress(process / 1024 / 1024);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The DRM session is closed whenever this screen is destroyed.
		DRMManager.shutdownDRM();
	}

	public void showNotification() {
		mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		notificationBuilder = new Notification.Builder(context);
		notificationBuilder.setAutoCancel(true).setTicker("更新通知").setSmallIcon(R.drawable.application_launcher_icon)
				.setContentTitle("连接中...").setContentText("连接中...").setWhen(when).setProgress(100, 0, false);
		mNotification = notificationBuilder.build();
		// Assigning flags replaces every flag the builder set, including auto-cancel, and leaves
		// only FLAG_NO_CLEAR.
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		// Id 0 is used, so any later notify with id 0 replaces this notification.
		mNotificationManager.notify(0, mNotification);
	}

	public void showDownloadProgress(String desc) {
		progressdialog = new ProgressDialog(context);
		progressdialog.setCancelable(false); //点击返回键或者点击空白处不会关闭窗口
		progressdialog.setTitle(desc);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //样式（水平进度条）
		progressdialog.show();
	}

	protected abstract String getDeviceTypeName();

	public boolean isAuthSucess() {
		return mAuthSucess;
	}

	/**
	 * Clears the flag and leaves the reaction to the base class's handleException.
	 */
	protected void authFail(int exceptionType) {
		mAuthSucess = false;
		handleException(exceptionType);
	}

	protected void authSucess() {
		mAuthSucess = true;
		changeToNormalState();
	}

	/**
	 * The flag is set even when the adapter already shows normal content. The rebind happens only
	 * when the display type actually changes.
	 */
	private void changeToNormalState() {
		mAuthSucess = true;
		mPagerAdapter = getAdapter();
		if (mPagerAdapter != null && mPagerAdapter.getDisplayType() != HomeTitleTabAdapter.DISPLAY_TYPE_NORMAL) {
			mPagerAdapter.setDisplayType(HomeTitleTabAdapter.DISPLAY_TYPE_NORMAL);
			updateAdapter();
		}
	}

	private void changeToLoadingState() {
		mPagerAdapter = getAdapter();
		if (mPagerAdapter != null && mPagerAdapter.getDisplayType() != HomeTitleTabAdapter.DISPLAY_TYPE_LOADING) {
			mPagerAdapter.setDisplayType(HomeTitleTabAdapter.DISPLAY_TYPE_LOADING);
			updateAdapter();
		}
	}

	/**
	 * The error type and message reach the adapter only on a change into error mode. A second
	 * error while already in error mode keeps the first message.
	 */
	private void changeToErrorState(int errorType, String errorMessage) {
		mPagerAdapter = getAdapter();
		if (mPagerAdapter != null && mPagerAdapter.getDisplayType() != HomeTitleTabAdapter.DISPLAY_TYPE_ERROR) {
			mPagerAdapter.setDisplayType(HomeTitleTabAdapter.DISPLAY_TYPE_ERROR);
			mPagerAdapter.setErrorType(errorType, errorMessage);
			updateAdapter();
		}
	}

	protected abstract HomeTitleTabAdapter getAdapter();

	/**
	 * The offscreen limit equals the tab count, so every page is retained once created. The
	 * indicator is reset to the first tab.
	 */
	protected void updateAdapter() {
		mPager.setAdapter(mPagerAdapter);
		mPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mTabIndicator.setViewPager(mPager, 0);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mPager = (ViewPager) findViewById(R.id.homepage_container_view_pager);
		// Replaces ViewPager's private mScroller field, through reflection, with a
		// FixedSpeedScroller on an accelerate-decelerate curve. If reflection fails, the stack
		// trace is printed and the stock scroller stays in place.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), sInterpolator);
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mTabIndicator = (TabPageIndicator) findViewById(R.id.homepage_container_view_indicator);
	}

	@Override
	public boolean needShowLoadingIndicator() {
		return true;
	}

	protected String getSN() {
		String SN = null;
		switch (ITVApplication.getCurrentDeviceType()) {
		case ITVApplication.DEVICE_TYPE_STB:
			// On a set-top box the serial comes from the system property, with a fixed fallback
			// when the property is empty.
			SN = Utility.getSystemProperty("ro.factory.sn", "");
			if (SN == null || SN.equals("")) {
				SN = "0101254789";
			}
			// Keeps only the last 16 characters. A 20-character serial loses its first 4, while
			// the 10-character fallback is kept whole.
			SN = SN.substring((SN.length() - 16 > 0) ? (SN.length() - 16) : 0);
			break;
		case ITVApplication.DEVICE_TYPE_PHONE:
			// On phones the serial is whatever was saved under stb_sn, or empty. Any other device
			// type returns null.
			SN = getSharedPreferences("com.mivinex.itvision.sp", MODE_PRIVATE).getString("stb_sn", "");
			break;
		}
		return SN;
	}

	protected String getBusinessType() {
		// Stays null for any device type other than STB or phone.
		String businessType = null;
		switch (ITVApplication.getCurrentDeviceType()) {
		case ITVApplication.DEVICE_TYPE_STB:
			businessType = "stb";
			break;
		case ITVApplication.DEVICE_TYPE_PHONE:
			businessType = "phone";
			break;
		}
		return businessType;
	}
}
