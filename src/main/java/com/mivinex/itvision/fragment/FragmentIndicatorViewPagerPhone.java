/*
 * Shows one channel's week of days as swipeable, titled pages, each holding that day's program
 * list. The channel number comes from the fragment arguments. The base class fires the single week
 * request, and its success handler builds the pager adapter. That adapter then creates a program
 * list fragment per day on demand. The view pager and the tab indicator must already be looked up
 * in initAllMembers before a successful result arrives, because refreshUIAdapter uses both.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.ChannelWeekDayInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.viewpagerindicator.ScrollableTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndicatorViewPagerPhone extends RequestFragment {
    private ViewPager mViewPager;
    private ScrollableTabPageIndicator mScrollableTabPageIndicator;
    private String channelNo ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the value is set before any base-class work runs; the
        // fragment must have been given arguments, or getArguments() returns null and this line
        // throws.
        channelNo = getArguments().getString("channelNo");
        super.onCreate(savedInstanceState);
    }
    @Override
    public int getContentViewId() {
        return R.layout.viewpager;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        mScrollableTabPageIndicator = (ScrollableTabPageIndicator)mRootView.findViewById(R.id.viewIndicator);

    }

    @Override
    public List<Request> getInitialRequest() {
        // The base list is discarded: exactly one week request is issued, and it carries no
        // parameters, not even the channel number.
        super.getInitialRequest();
        List<Request> requestList = new ArrayList<Request>();
        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_TVBACK_WEEKS);
        requestList.add(request);
        return requestList;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);
        switch (request.getRequestType()) {

            case ITvRequestFactory.REQUEST_TYPE_TVBACK_WEEKS:
                // The result is stored in the bundle under the request type's decimal string, so
                // the key is the same number the request was built with.
                ChannelWeekDayInfo tvIndicatorInfo = (ChannelWeekDayInfo) resultData.getSerializable(String.valueOf(request
                        .getRequestType()));
                // A null result or an empty week list leaves the pager as it was, with no adapter
                // set on a first load.
                if(tvIndicatorInfo != null && tvIndicatorInfo.getWeekDates().size()!=0){
                    refreshUIAdapter(tvIndicatorInfo.getWeekDates(), tvIndicatorInfo.getCurrentIndex());
                }
                break;
        }

    }
    private void refreshUIAdapter(List<ChannelWeekDayInfo.WeekDay> tvIndicatorInfo, int currentIndex) {
        // Pages are fragments nested inside this one, so they go through the child fragment
        // manager; every successful result replaces the whole adapter.
        TitlePagerAdapter mPagerAdapter = new TitlePagerAdapter(getChildFragmentManager(),tvIndicatorInfo);
        mViewPager.setAdapter(mPagerAdapter);
        // The indicator is bound after the adapter is set, so it reads the page count and titles
        // from that adapter; it opens on the day the server marks as current.
        mScrollableTabPageIndicator.setViewPager(mViewPager, currentIndex);
    }

    /**
     * Inner, non-static class, so getItem reads the outer channelNo at the moment each page is
     * created.
     */
    class TitlePagerAdapter extends FragmentStatePagerAdapter {
        private List<ChannelWeekDayInfo.WeekDay> list;

        public TitlePagerAdapter(FragmentManager fm,List<ChannelWeekDayInfo.WeekDay> tvIndicatorInfo) {
            super(fm);
            this.list = tvIndicatorInfo;
        }

        @Override
        public Fragment getItem(int arg0) {
            // The state adapter calls this only when a page must be built, including rebuilding a
            // page it destroyed after it went off screen. Each call therefore yields a fresh
            // fragment with its own arguments.
            FragmentProgramListPhone fragment = new FragmentProgramListPhone();
            Bundle bundle = new Bundle();
            bundle.putString("channelNo", channelNo);
            bundle.putString("programTime", list.get(arg0).getProgramDate());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the same date string passed as programTime, so a tab's label always
            // matches the day its list loads.
            return list.get(position).getProgramDate();
        }
    }
}
