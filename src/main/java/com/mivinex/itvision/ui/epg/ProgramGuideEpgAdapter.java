/*
 * Supplies a fixed pager of 15 day pages centred on today, each a ProgramGuideEpgFragment for one
 * channel. Tab titles are computed once in the constructor, and getItem turns a position into a
 * day offset by subtracting 7.
 */
package com.mivinex.itvision.ui.epg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProgramGuideEpgAdapter extends FragmentStatePagerAdapter implements TabPageIndicator.AdapterWithTabId {
	
	private SimpleDateFormat mSimpleDateFormat;
	private List<String> mEpgProgramTipDateList;
	private String channelNo;
	
	
	public ProgramGuideEpgAdapter(FragmentManager fm, Context context, String mCurrentChannelNumber) {
		super(fm);
		mEpgProgramTipDateList = new ArrayList<String>();
		mSimpleDateFormat = new SimpleDateFormat("E",Locale.CHINA);
		channelNo = mCurrentChannelNumber;
		
		// Index 7 gets the localised today string; every other index is shifted (i-7) days from
		// now and shown as a short weekday name in the Chinese locale, e.g. i=5 gives the weekday
		// of two days ago.
		for (int i = 0 ; i < 15; i++) {
			// 小于7为过去时间，大于7为未来时间
			long epgTipTime = new Date().getTime();
			if (i == 7) {
				mEpgProgramTipDateList.add(context.getString(R.string.global_time_today));
			} else {
				// The int product stays in range: its largest magnitude is 7 × 86,400,000 =
				// 604,800,000 ms.
				Date displayTime = new Date((i-7)*1000*60*60*24 + epgTipTime);
				mEpgProgramTipDateList.add(mSimpleDateFormat.format(displayTime));
			}
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		// Position 0 maps to offset -7 and position 14 to +7; a new fragment is built on each
		// call.
		return new ProgramGuideEpgFragment(channelNo, position - 7);
	}
	

	@Override
	public int getCount() {
		return mEpgProgramTipDateList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mEpgProgramTipDateList.get(position);
	}
	
	@Override
	  public float getPageWidth(int position) {
	    return super.getPageWidth(position);
	  }

	@Override
	public int getTabId(int position) {
		return position;
	}
	
}
