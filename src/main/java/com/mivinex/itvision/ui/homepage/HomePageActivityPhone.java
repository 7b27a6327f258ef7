/*
 * Phone version of the home screen. It supplies a four-tab adapter with icons, swaps title-bar
 * widgets as the selected tab changes, and routes title-bar taps to play history, settings or
 * search. The back key opens an exit confirmation whose positive button ends the process. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy; on each
 * connectivity change for which Utility.notWifiConductMobileState returns true, it shows a toast
 * and a GPRS dialog.
 */
package com.mivinex.itvision.ui.homepage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.AlertDialogInfo;
import com.mivinex.itvision.util.ExitApplication;
import com.mivinex.itvision.ui.playhistory.PlayHistoryActivityPhone;
import com.mivinex.itvision.ui.usercenter.SettingActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class HomePageActivityPhone extends HomePageActivity {
	public static final String FROM_INIT_ACITVITY = "fromInitActivity";
	/**
	 * One icon per tab position, in the same order as the phone tab titles.
	 */
	private static final int[] ICONS = new int[] { R.drawable.global_tab_item_top_recommend_selector_phone,
			R.drawable.global_tab_item_category_selector_phone, R.drawable.global_tab_item_live_selector_phone,
			R.drawable.global_tab_item_user_center_selector_phone };
	private TabPageIndicator mTabPageIndicator;
	private HomeTitleTabAdapter mHomePageAdapter;
	private ImageView mAppIcon;
	private ImageButton mHistory;
	private ImageButton mSearch;
	private LinearLayout mLinearSearch;
	private View mSetting;
	private TextView mTitleName;
	private BroadcastReceiver gprsIntentFilterReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to ExitApplication's list.
		ExitApplication.getInstance().addActivity(this);

		// 动态全局网络监控状态
		IntentFilter gprsIntentFilter = new IntentFilter();
		gprsIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		gprsIntentFilterReceiver = new GprsIntentFilterReceiver();
		registerReceiver(gprsIntentFilterReceiver, gprsIntentFilter);
	}

	@Override
	public int getContentViewId() {
		return R.layout.homepage_container_phone;
	}

	@Override
	protected HomeTitleTabAdapter getAdapter() {
		// The adapter is created lazily once and then reused. This means every base-class state
		// change acts on the same adapter, and its display type carries over between calls.
		if (mHomePageAdapter == null)
			mHomePageAdapter = new HomePageAdapterPhone(this, getSupportFragmentManager());
		return mHomePageAdapter;
	}

	@Override
	protected String getDeviceTypeName() {
		return "Phone";
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mAppIcon = (ImageView) findViewById(R.id.global_title_bar_icon);
		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mSearch = (ImageButton) findViewById(R.id.global_title_bar_right_search);
		mHistory = (ImageButton) findViewById(R.id.global_title_bar_right_playhistory);
		mLinearSearch = (LinearLayout) findViewById(R.id.global_title_bar_linear_layout_search);
		mSetting = findViewById(R.id.global_title_bar_setting);
		// 先显示历史应用图标和搜索框。
		mAppIcon.setVisibility(View.VISIBLE);
		mHistory.setVisibility(View.VISIBLE);
		mLinearSearch.setVisibility(View.VISIBLE);

		// A single listener serves all four title-bar controls. History opens play history, the
		// setting view opens settings, and both the search button and the search box fall through
		// to search.
		View.OnClickListener opener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> screen = v == mHistory ? PlayHistoryActivityPhone.class
						: v == mSetting ? SettingActivity.class : SearchActivityPhone.class;
				startActivity(new Intent(context, screen));
			}
		};
		mSearch.setOnClickListener(opener);
		mLinearSearch.setOnClickListener(opener);
		mHistory.setOnClickListener(opener);
		mSetting.setOnClickListener(opener);

		// This finds the same indicator view that the base class stores as mTabIndicator. The
		// listener set here drives title-bar visibility for each tab.
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.homepage_container_view_indicator);
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Tab 0 shows the app icon, search box and history. Tabs 1 and 2 show the title
				// and search button, and tab 3 shows the title and settings. Any other index
				// leaves visibility unchanged.
				switch (index) {
				case 0:
					mAppIcon.setVisibility(View.VISIBLE);
					mLinearSearch.setVisibility(View.VISIBLE);
					mHistory.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.GONE);
					mTitleName.setVisibility(View.GONE);
					mSetting.setVisibility(View.GONE);
					break;
				case 1:
					mTitleName.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.VISIBLE);
					mAppIcon.setVisibility(View.GONE);
					mHistory.setVisibility(View.GONE);
					mLinearSearch.setVisibility(View.GONE);
					mSetting.setVisibility(View.GONE);
					break;
				case 2:
					mTitleName.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.VISIBLE);
					mHistory.setVisibility(View.GONE);
					mAppIcon.setVisibility(View.GONE);
					mLinearSearch.setVisibility(View.GONE);
					mSetting.setVisibility(View.GONE);
					break;
				case 3:
					mTitleName.setVisibility(View.VISIBLE);
					mSetting.setVisibility(View.VISIBLE);
					mHistory.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mAppIcon.setVisibility(View.GONE);
					mLinearSearch.setVisibility(View.GONE);
					break;
				}
				// The title text is set on every selection, even for tab 0, where the title view
				// is hidden.
				mTitleName.setText(getAdapter().getPageTitle(index));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class HomePageAdapterPhone extends HomeTitleTabAdapter implements IconPagerAdapter {
		public HomePageAdapterPhone(Context context, FragmentManager fm) {
			super(context, fm);
		}

		@Override
		public int getIconResId(int index) {
			// The modulo keeps any index in range; for example, index 5 gives ICONS[1].
			return ICONS[index % ICONS.length];
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle bundle) {
		super.onRequestSucess(request, bundle);
		// Guards against an empty tab list, where getPageTitle(0) has no title to read.
		if (getAdapter().getCount() > 0) {
			mTitleName.setText(getAdapter().getPageTitle(0));
		}
	}

	// click event when user quit
	private void showExitAlert() {
		AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
		alertDialogInfo.setTitile("确认退出");
		alertDialogInfo.setContent("您确认要退出吗?");
		alertDialogInfo.setPositiveText("立即退出");
		alertDialogInfo.setNegativeText("一会再说");
		// create alert dialog
		final AlertDialog alertDialog = Utility.createAlertDialog(context, alertDialogInfo);
		// The positive button ends the whole process with System.exit(0) instead of finishing this
		// activity, and the negative button only cancels the dialog.
		Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// close the App
				System.exit(0);
			}

		});
		Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so leaving the screen goes through the exit dialog rather
		// than the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 应用程序exit  
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		if (gprsIntentFilterReceiver != null) {
			unregisterReceiver(gprsIntentFilterReceiver);
		}
	}

	/**
	 * 全局网络状态监听
	 *
	 */
	class GprsIntentFilterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to connectivity-change broadcasts, and only when
			// Utility.notWifiConductMobileState returns true for the receiving context.
			if (intent != null && intent.getAction() != null
					&& ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					&& Utility.notWifiConductMobileState(context)) {
				Utility.showToastInfo(context, "GPRS已连接");
				Utility.showGPRSAlerDialog(context);
			}
		}

	}

}
