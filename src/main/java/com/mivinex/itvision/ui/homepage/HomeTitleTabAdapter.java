/*
 * Pager adapter behind the home tabs. It picks a list of tab title string ids by device type and
 * maps each title id to its content fragment. While in error display mode, every page becomes an
 * ErrorFragment instead. HomePageActivity sets the display type and error text and then rebinds
 * the adapter. getTabId maps positions to view ids for the tab indicator.
 */
package com.mivinex.itvision.ui.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.ui.category.CategoryFragment;
import com.mivinex.itvision.ui.toprecommend.TopRecommendFragment;
import com.mivinex.itvision.ui.usercenter.UserCenterFragment;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeTitleTabAdapter extends FragmentStatePagerAdapter implements TabPageIndicator.AdapterWithTabId {

	/**
	 * Only the phone list is filled by the static block below; the STB list starts empty, which
	 * gives getCount 0 on non-phone devices.
	 */
	public static final List<Integer> TAB_TITLE_STR_ID_LIST_STB = new ArrayList<Integer>();
	public static final List<Integer> TAB_TITLE_STR_ID_LIST_PHONE = new ArrayList<Integer>();

	public static final int DISPLAY_TYPE_NORMAL = 0;
	public static final int DISPLAY_TYPE_LOADING = 1;
	public static final int DISPLAY_TYPE_ERROR = 2;

	private int mCurrentDisplayType = DISPLAY_TYPE_NORMAL;
	private int mErrorType = DISPLAY_TYPE_ERROR;
	/**
	 * This default text is shown if error mode is entered without a call to setErrorType.
	 */
	private String mErrorMessage = "系统出现异常，请稍候再试";
	private List<Integer> mTabTitleStrIdList = new ArrayList<Integer>();
	private Context mContext;

	static {
		TAB_TITLE_STR_ID_LIST_PHONE.add(R.string.home_top_recommended_phone);
		TAB_TITLE_STR_ID_LIST_PHONE.add(R.string.home_film_classification_phone);
		TAB_TITLE_STR_ID_LIST_PHONE.add(R.string.home_subject_phone);
		TAB_TITLE_STR_ID_LIST_PHONE.add(R.string.home_user_center_phone);
	}

	public HomeTitleTabAdapter(Context context, FragmentManager fm) {
		super(fm);
		switch (ITVApplication.getCurrentDeviceType()) {
		case ITVApplication.DEVICE_TYPE_PHONE:
			// The adapter keeps a reference to the shared static list rather than a copy of it.
			mTabTitleStrIdList = TAB_TITLE_STR_ID_LIST_PHONE;
			break;
		default:
			mTabTitleStrIdList = TAB_TITLE_STR_ID_LIST_STB;
			break;
		}
		mContext = context;
	}

	public void setDisplayType(int displayType) {
		mCurrentDisplayType = displayType;
	}

	public int getDisplayType() {
		return mCurrentDisplayType;
	}

	public void setErrorType(int errorType, String errorMessage) {
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(mTabTitleStrIdList.get(position));
	}

	@Override
	public Fragment getItem(int position) {
		// In error mode, every position gets an ErrorFragment carrying the current message,
		// whatever its tab. Loading and normal modes both fall through to the real tabs.
		if (mCurrentDisplayType == DISPLAY_TYPE_ERROR) {
			Bundle arguments = new Bundle();
			arguments.putString(ErrorFragment.ERROR_MESSAGE, mErrorMessage);
			Fragment error = new ErrorFragment();
			error.setArguments(arguments);
			return error;
		}
		Fragment fragment = null;
		// Switching on the title id ties each page to its title. For example, position 2 on a
		// phone holds home_subject_phone and yields SubjectListFragment. Any other id yields null.
		switch (mTabTitleStrIdList.get(position)) {
		case R.string.home_top_recommended_phone:
			fragment = new TopRecommendFragment();
			break;
		case R.string.home_film_classification_phone:
			fragment = new CategoryFragment();
			break;
		case R.string.home_subject_phone:
			fragment = new SubjectListFragment();
			break;
		case R.string.home_user_center_phone:
			fragment = new UserCenterFragment();
			break;

		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mTabTitleStrIdList.size();
	}

	@Override
	public int getTabId(int position) {
		// Positions 0 to 5 are replaced by view ids, so on a phone position 1 maps to
		// homepage_activity_tab_live. Any other position is returned as its own number.
		switch (position) {
		case 0:
			position = R.id.homepage_activity_tab_hot;
			break;
		case 1:
			position = R.id.homepage_activity_tab_live;
			break;
		case 2:
			position = R.id.homepage_activity_tab_category;
			break;
		case 3:
			position = R.id.homepage_activity_tab_app;
			break;
		case 4:
			position = R.id.homepage_activity_tab_systemsettings;
			break;
		case 5:
			position = R.id.homepage_activity_tab_search;
			break;
		}
		return position;
	}
}
