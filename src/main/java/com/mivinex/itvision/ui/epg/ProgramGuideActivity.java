/*
 * Shows a channel's programme guide as a pager of days with a scrolling tab strip, under a title
 * bar holding the channel name and icon. onCreate copies the channel id, name and icon URL from
 * the launching intent into fields. initAllMembers then uses them to fill the title bar and to
 * build ProgramGuideEpgAdapter, whose pages each load one day's listings for that channel.
 */
package com.mivinex.itvision.ui.epg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.ScrollableTabPageIndicator;

public class ProgramGuideActivity extends RequestActivity {

	/**
	 * Intent extra keys a caller sets when launching this screen; a missing extra leaves its field
	 * null.
	 */
	public static String CHANNEL_ID = "ChannelId";
	public static String CHANNEL_NAME = "ChannelName";
	public static String CHANNEL_ICON_URL = "ChannelIconURL";
	
	private String mCurrentChannelNumber;
	private String mCurrentChannelName;
	private String mCurrentChannelIconURL;
	
	private ProgramGuideEpgAdapter mPagerAdapter;

	private ScrollableTabPageIndicator mScrollableTabPageIndicator;
	private ViewPager mViewPager;
	
	private ImageButton mButtonBack;
	private ImageButton mSearch;
	
	private TextView mChannelNameTextView;
	private ImageView mChannelIconImgImageView;
	
	@Override
	public int getContentViewId() {
		return R.layout.program_guide_main;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The extras are copied into fields before super.onCreate, so they are already set before
		// any base-class setup runs.
		Intent intent = getIntent();
		mCurrentChannelNumber = intent.getStringExtra(CHANNEL_ID);
		mCurrentChannelName = intent.getStringExtra(CHANNEL_NAME);
		mCurrentChannelIconURL = intent.getStringExtra(CHANNEL_ICON_URL);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);
		mSearch = (ImageButton) findViewById(R.id.global_title_bar_right_search);
		mSearch.setVisibility(View.VISIBLE);
		mChannelNameTextView = (TextView) findViewById(R.id.global_title_bar_name);
		mChannelIconImgImageView = (ImageView) findViewById(R.id.global_title_bar_icon);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mScrollableTabPageIndicator = (ScrollableTabPageIndicator) findViewById(R.id.indicator);
		
		// The adapter needs the channel number at construction, so it relies on onCreate having
		// read the intent first.
		mPagerAdapter = new ProgramGuideEpgAdapter(getSupportFragmentManager(),
				this, mCurrentChannelNumber);
		
		mChannelNameTextView.setText(mCurrentChannelName);
		Utility.displayImage(mCurrentChannelIconURL, mChannelIconImgImageView, null, R.drawable.media_player_default_media_noframe);
		mViewPager.setAdapter(mPagerAdapter);
		// Starts on page 7, which ProgramGuideEpgAdapter labels as today, leaving seven past days
		// to the left and seven future days to the right.
		mScrollableTabPageIndicator.setViewPager(mViewPager, 7);
	}
}
