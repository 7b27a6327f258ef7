/*
 * Shows the app settings: external cache size and clearing, the current version and an upgrade
 * check, share, about and feedback screens, a Wi-Fi video playback toggle, and logout.
 * mFindViewById looks up the views before initAllMembers wires them, and that order is required.
 * State is read from and written to the application's shared preferences: the login flag decides
 * whether logout is offered, "wifi_on" backs the checkbox, and several upgrade flags choose the
 * message the version row shows. Logout clears the flag and announces it with a broadcast.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.service.upgrade.UpgradeService;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends Activity implements OnClickListener {

	private Context context;
	private View mVersionUpdate;
	private View mFeedback;
	private View mShare;
	private View mAboutUs;
	private View mLogout;
	private View mClear;
	private TextView clearMemory;
	private CheckBox mWIFISetting;

	/**
	 * Read once at startup from "isUPText"; when true, the version row only reports that the app
	 * is current.
	 */
	private boolean isUpText = false;

	private TextView currentVersion;

	private boolean wifiOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		mFindViewById();
		initAllMembers();
	}

	private void mFindViewById() {
		mClear = findViewById(R.id.setting_clear);
		mFeedback = findViewById(R.id.setting_feedback);
		mLogout = findViewById(R.id.setting_exit);
		mShare = findViewById(R.id.setting_share_app);
		mVersionUpdate = findViewById(R.id.setting_version_update);
		clearMemory = (TextView) findViewById(R.id.setting_clear_textview);
		currentVersion = (TextView) findViewById(R.id.current_version);
		mWIFISetting = (CheckBox) findViewById(R.id.setting_wifi_play_video_cb);
		mAboutUs = findViewById(R.id.setting_about_us);
		View backView = findViewById(R.id.global_title_bar_back);
		// The title bar views are null-checked, so a layout without them still loads.
		if(backView != null) {
			backView.setVisibility(View.VISIBLE);
			backView.setOnClickListener(this);
		}
		TextView textView = (TextView) findViewById(R.id.global_title_bar_name);
		if(textView != null) {
			textView.setText("设置");
		}
	}

	private void initAllMembers() {
		clearMemory.setText(getCacheSizeString());
		currentVersion.setText(Utility.getCurrentVersionName(this));
		mClear.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mVersionUpdate.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		
		currentVersion.setVisibility(View.VISIBLE);
		isUpText = ITVApplication.sharedPreferences.getBoolean("isUPText", false);
		boolean isLogin = ITVApplication.sharedPreferences.getBoolean("user_is_login", false);
		// The logout row is only ever made visible here; its starting visibility comes from the
		// layout.
		if(isLogin) {
			mLogout.setVisibility(View.VISIBLE);
		}
		// Defaults to true when the key has never been written.
		wifiOn = ITVApplication.sharedPreferences.getBoolean("wifi_on", true);
		mWIFISetting.setChecked(wifiOn);
		mWIFISetting.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Written synchronously with commit on every toggle.
				ITVApplication.sharedPreferences.edit().putBoolean("wifi_on", isChecked).commit();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_title_bar_back:
			finish();
			break;
		case R.id.setting_clear:
			// The size is measured first, so an empty cache or unmounted storage gives a message
			// instead of a clean.
			if(getCacheSize() > 0) {
				Utility.cleanExternalCache(context);
				Utility.showToast(context, "已清理完");
				// The text is recomputed after cleaning and then hidden, so the row shows no size.
				clearMemory.setText(getCacheSizeString());
				clearMemory.setVisibility(View.GONE);
			}else {
				Utility.showToast(context, "您没有需要清理的缓存！");
			}
			break;
		case R.id.setting_share_app:
			Utility.shareApp(this);
			break;
		case R.id.setting_version_update:
			// Checks run in order: already current, no upgrade address stored, then server
			// reported unavailable. UpgradeService starts with "auto" set only when all three
			// flags are false.
			if(isUpText){
				Utility.showToast(context, "已是最新版本");
			}else{
				boolean isNULLURL = ITVApplication.sharedPreferences.getBoolean("nototaurl", false);
				if(isNULLURL) {
					Utility.showToast(context, "检测升级服务器地址为空!");
				} else {
					boolean isError = ITVApplication.sharedPreferences.getBoolean("otaurlnotavail", false);
					if(isError) {
						Utility.showToast(context, "升级服务器响应异常!");
					} else {
						Intent intent = new Intent(context, UpgradeService.class);
						intent.putExtra("auto", true);
						startService(intent);
					}
				}
			}
			break;
		case R.id.setting_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.setting_feedback:
			Intent intent = new Intent(this, SettingFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_exit:
			// Clears the stored login flag and the VIP state, then hides the row and broadcasts
			// action "login_logout_receiver" with user_is_login false.
			ITVApplication.sharedPreferences.edit().putBoolean("user_is_login", false).commit();
			ITVApplication.isVip = false;
			mLogout.setVisibility(View.GONE);
			Utility.showToast(context, "退出成功！");
			Intent logout = new Intent();
			logout.setAction("login_logout_receiver");
			logout.putExtra("user_is_login", false);
			sendBroadcast(logout);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * Description：获取程序缓存大小
	 * 
	 * @return 返回 long 程序缓存大小(byte)
	 */
	private long getCacheSize() {
		long cacheSize = 0;
		// Returns 0 unless external storage is mounted; otherwise returns the size of the external
		// cache directory as computed by Utility.getFolderSize.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File externalCacheDir = getApplicationContext()
					.getExternalCacheDir();
			String path = externalCacheDir.getPath();
			cacheSize = Utility.getFolderSize(externalCacheDir);
		}
		return cacheSize;
	}

	/**
	 * 
	 * Description：将程序缓存大小转换成字符串
	 * 
	 * @return 返回 String 程序缓存大小(kb,mb)
	 */
	public String getCacheSizeString() {
		String cacheSizeString = "";
		// Zero gives an empty label instead of a size; otherwise Formatter gives a readable size
		// with a unit. Each getCacheSize call walks the folder again.
		if (getCacheSize() == 0) {
			cacheSizeString = "";
		} else {
			cacheSizeString = Formatter.formatFileSize(this, getCacheSize());
		}
		return cacheSizeString;
	}

}
