/*
 * Loads a media detail by the content id given in the arguments and lays it out as swipeable tabs.
 * The host activity must implement OnMediaDetailControllerListener, which onAttach checks, and it
 * is handed the loaded item first. There are two tabs, detail and recommended, with a series tab
 * put in front when the item has sets. getItem picks each page by its title and keeps the series
 * and detail fragments in fields, and a posted runnable later hands them the item.
 */
package com.mivinex.itvision.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.detailpage.VideoDetailActivityFragment;
import com.mivinex.itvision.ui.detailpage.VideoDetailActivityRecommendedFragment;
import com.mivinex.itvision.ui.detailpage.VideoDetailActivitySeriesFragment;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.viewpagerindicator.ScrollableTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面底部
 */
public class FragmentDetailIndicatorViewPagerPhone extends RequestFragment {
	private String contentId;
	private ViewPager mViewPager;
	private ScrollableTabPageIndicator mScrollableTabPageIndicator;

	private Activity activity;

	/**
	 * The titles also act as the keys that getItem matches to choose each page, so their order
	 * sets the page positions.
	 */
	private String[] PagerTitles = { "详情", "推荐" };
	private VideoDetailActivityFragment videoDetailActivityFragment;
	private VideoDetailActivitySeriesFragment videoDetailActivitySeriesFragment;

	private OnMediaDetailControllerListener mCallback;

	private MediaItem mediaItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		contentId = getArguments().getString("contentId");
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnMediaDetailControllerListener) activity;
		} catch (ClassCastException e) {
			// Rethrown so that a host without the listener fails at attach time, with its own name
			// in the message.
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.viewpager;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
		mScrollableTabPageIndicator = (ScrollableTabPageIndicator) mRootView.findViewById(R.id.viewIndicator);
	}

	@Override
	public List<Request> getInitialRequest() {
		super.getInitialRequest();
		// One detail request per load, keyed by the content id from the arguments.
		List<Request> requests = new ArrayList<Request>();
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
		request.put("moviesId", contentId);
		requests.add(request);
		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_DETAIL:
				MediaDetailItem detailItem = (MediaDetailItem) resultData.getSerializable(request.getRequestType() + "");
				mediaItem = detailItem == null ? null : detailItem.getData();
				// Covers both a missing result and a result that carries no data.
				if (mediaItem == null) {
					Toast.makeText(activity, "服务端返回数据为空！", Toast.LENGTH_SHORT).show();
				} else {
					mCallback.onRefreshMediaItem(mediaItem);
					// With any sets, for example two episodes, there are three titles and the
					// series page takes position 0, moving detail to 1 and recommended to 2.
					if (mediaItem.getSets().size() > 0) {
						PagerTitles = new String[] { "剧集", "详情", "推荐" };
					}
					// A new adapter on the child fragment manager is built for each answer, so the
					// tab count follows the title array set just above.
					DetailPagerFragmentAdapter mPagerAdapter = new DetailPagerFragmentAdapter(getChildFragmentManager());
					mViewPager.setAdapter(mPagerAdapter);
					mScrollableTabPageIndicator.setViewPager(mViewPager);
					// getItem creates these fragments only when the pager lays out its pages, which
					// may come after this answer, so the data is handed on from the pager's queue.
					mViewPager.post(new Runnable() {
						public void run() {
							if (mediaItem.getSets().size() > 0) {
								videoDetailActivitySeriesFragment.OnDataReceived(mediaItem);
							}
							videoDetailActivityFragment.OnDataReceived(mediaItem);
						}
					});
				}
				break;

			default:
				break;
		}
	}

	class DetailPagerFragmentAdapter extends FragmentStatePagerAdapter {

		public DetailPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment currentFragment = null;
			// The modulo keeps the index inside the title array.
			String pageIndexItemTag = PagerTitles[position % PagerTitles.length];
			if ("剧集".equals(pageIndexItemTag)) {
				// Each call replaces the stored fragment, so the posted runnable feeds whichever
				// instance was created last.
				videoDetailActivitySeriesFragment = new VideoDetailActivitySeriesFragment();
				currentFragment = videoDetailActivitySeriesFragment;
			} else if ("详情".equals(pageIndexItemTag)) {
				videoDetailActivityFragment = new VideoDetailActivityFragment();
				currentFragment = videoDetailActivityFragment;
			} else if ("推荐".equals(pageIndexItemTag)) {
				// Only the recommended page gets the content id through its arguments; the other
				// pages receive their data later through OnDataReceived.
				currentFragment = new VideoDetailActivityRecommendedFragment();
				Bundle arguments = new Bundle();
				arguments.putString("contentId", contentId);
				currentFragment.setArguments(arguments);
			} else {
				// A blank fragment for any title other than the three known ones.
				currentFragment = new Fragment();
			}
			return currentFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return PagerTitles[position % PagerTitles.length];
		}

		@Override
		public int getCount() {
			// Two or three pages, following the title array.
			return PagerTitles.length;
		}

	}

}
