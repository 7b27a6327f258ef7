/*
 * Loads the home recommendation groups with one request, then splits them between a banner header
 * and a grouped list. initAllMembers must run first: it builds the pull-to-refresh wrapper, the
 * banner and the ListView that the later callbacks use. Both the first load and a pull-down go
 * through getInitialRequest. onRequestSucess fills homeRecommends and mSlideItems, then
 * refreshUIAdapter hands both to the banner and a fresh adapter. The banner's own handler is
 * paused and resumed with the fragment.
 */
package com.mivinex.itvision.ui.toprecommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.HomeRecommend;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefresh;
import com.mivinex.itvision.ui.pulltorefresh.RefreshListener;
import com.mivinex.itvision.ui.view.HomeBannerLinearLayout;
import com.mivinex.itvision.ui.view.titlelistview.HomeCustomAdapter;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Home recommendation screen: a list of recommendation groups with a banner header that is fed
 * only on phones.
 */
public class TopRecommendFragment extends RequestFragment{
	
	private HomeBannerLinearLayout headBannerLayout;
	
	private ListView mListView;
	
	private PullToRefresh pullToRefresh;
	
	private List<MediaListItem> mSlideItems = new ArrayList<MediaListItem>();	//轮播图滚动循环集合
	private List<MediaListItem> categoryItems = new ArrayList<MediaListItem>();	//精选栏目集合
	
	/**
	 * Replaced wholesale by each response, so the adapter built in refreshUIAdapter always gets
	 * the latest list minus any banner group taken out of it.
	 */
	private List<HomeRecommend> homeRecommends = new ArrayList<HomeRecommend>();
	
	public TopRecommendFragment(){
		
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.top_recommend_main_phone;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		
		pullToRefresh = new PullToRefresh(mRootView,111);
		pullToRefresh.initPullToRefresh(true, false);
		pullToRefresh.addRefreshListener(new RefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				// A pull-down reruns the same request as the first load; the refresh header is
				// closed at once, before the response arrives.
				launchRequest(getInitialRequest());
				pullToRefresh.onHeaderRefreshComplete();
			}
			
			@Override
			public void onFooterRefresh() {
				
			}
		});
		
		headBannerLayout = new HomeBannerLinearLayout(context);
		mListView = (ListView)mRootView.findViewById(R.id.listView);
		// Added before refreshUIAdapter sets any adapter, which older ListView versions require
		// for header views.
		mListView.addHeaderView(headBannerLayout);
		
	}

	@Override
	public List<Request> getInitialRequest() {
		// Called for the first load and for each pull-down, so each call shows the loading
		// indicator again when the base layout has one.
		if(getLoadingIndicatorView()!=null)
			getLoadingIndicatorView().setVisibility(View.VISIBLE);
		
		Request request = ITvRequestFactory.getHomeHotRequest();
		List<Request> listRequest = new ArrayList<Request>();
		request.put("url", WSConfig.getHomeHotUrl(context));
		listRequest.add(request);
		return listRequest;
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		if (data != null) {
			// The result Bundle is keyed by the request type as a string; element 0 of that list
			// carries the whole group list.
			homeRecommends = (List<HomeRecommend>) data.getParcelableArrayList(String.valueOf(request.getRequestType())).get(0);
			// A null or empty result hides the list, shows an error message when the base layout
			// has one, and returns before the banner or adapter is touched.
			if(homeRecommends==null||(homeRecommends!=null&&homeRecommends.size()<=0)){
				mListView.setVisibility(View.GONE);
				if(getErrorIndicatorLayout()!=null){
					getErrorIndicatorLayout().setVisibility(View.VISIBLE);
					getErrorMsgTextView().setText("返回数据为空！");
				}
				return ;
			}
			
			if(getErrorIndicatorLayout()!=null)
				getErrorIndicatorLayout().setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
				
			// Both collections are cleared so a refresh does not stack items on top of those from
			// the last load.
			categoryItems.clear();
			mSlideItems.clear();
			
			for (HomeRecommend homeRecommend : homeRecommends) {
				// On phones (type 2) only the first "slide" group feeds the banner. It is taken
				// out of homeRecommends so the list does not show it again. On set-top boxes
				// (type 1) every group's items go into categoryItems, so the banner gets an empty
				// list.
				if(ITVApplication.getCurrentDeviceType()==ITVApplication.DEVICE_TYPE_PHONE){	//手机
					if("slide".equals(homeRecommend.getShowType())){//轮播图
						mSlideItems.addAll(homeRecommend.getdList());
						// The loop breaks right after removing, so the for-each never advances
						// over the list it has just changed.
						homeRecommends.remove(homeRecommend);
						break;
					}
				}else if(ITVApplication.getCurrentDeviceType()==ITVApplication.DEVICE_TYPE_STB){	//机顶盒
					categoryItems.addAll(homeRecommend.getdList());
				}
			}
			
			refreshUIAdapter();
		}
	}
	
	@Override
	public void onRequestError(int errorTyoe) {
		// The list is hidden first, then the base class handles the error.
		mListView.setVisibility(View.GONE);
		super.onRequestError(errorTyoe);
	}
	
	
	private void refreshUIAdapter() {
		
		// A new adapter is built on every successful load instead of notifying the old one.
		HomeCustomAdapter customAdapter = new HomeCustomAdapter(getActivity(), homeRecommends);
		headBannerLayout.setData(mSlideItems,getChildFragmentManager(),getActivity());
		mListView.setAdapter(customAdapter);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Relies on initAllMembers having created headBannerLayout before the fragment is paused
		// or resumed.
		headBannerLayout.onPauseHandler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		headBannerLayout.onResumeHandler();
	}
	
}
