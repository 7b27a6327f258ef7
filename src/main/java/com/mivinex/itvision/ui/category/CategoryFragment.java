/*
 * Shows the home categories in a grid. The initial request list holds one home-category request,
 * whose URL comes from WSConfig. Pulling the header relaunches that same request. A non-empty
 * result replaces the grid adapter. An empty result, or a request error, hides the grid and shows
 * the error layout instead. Tapping a cell opens the style list page for that category, using the
 * fields stored on its MediaListItem.
 */
package com.mivinex.itvision.ui.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.adapter.HomeDataAdapter;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefresh;
import com.mivinex.itvision.ui.pulltorefresh.RefreshListener;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends RequestFragment {
    private GridView mGridView;// 分类视图
    private PullToRefresh pullToRefresh;

    @Override
    public int getContentViewId() {
	return R.layout.movie_category_phone;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
	super.initAllMembers(savedInstanceState);
	mGridView = (GridView) mRootView.findViewById(R.id.category_list_phone);
	// mRootView has to exist before this runs, which is why the calls come after
	// super.initAllMembers.
	pullToRefresh = new PullToRefresh(mRootView, 222);
	pullToRefresh.initPullToRefresh(true, false);
	pullToRefresh.addRefreshListener(new RefreshListener() {
	    @Override
	    public void onHeaderRefresh() {
		launchRequest(getInitialRequest());
		// The header is closed straight after the request is launched, not when onRequestSucess
		// receives the data.
		pullToRefresh.onHeaderRefreshComplete();
	    }

	    @Override
	    public void onFooterRefresh() {
	    }
	});
    }

    @Override
    public List<Request> getInitialRequest() {
	// The loading indicator is only shown here. Hiding it is left to other code.
	if (getLoadingIndicatorView() != null) {
	    getLoadingIndicatorView().setVisibility(View.VISIBLE);
	}
	Request requestHomeCategory = ITvRequestFactory.getHomeCategoryRequest();
	List<Request> requests = new ArrayList<Request>();
	requestHomeCategory.put("url",
		WSConfig.getHomeCategoryUrl(context));
	requests.add(requestHomeCategory);
	return requests;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
	if (resultData != null) {
	    // The result bundle is keyed by the request type as a string. Its first parcelable element
	    // is cast to the list of category items.
	    List<MediaListItem> datas = (List<MediaListItem>) resultData.getParcelableArrayList(
		    request.getRequestType() + "").get(0);
	    // Both a null list and an empty list lead to the "返回数据为空" message path.
	    if (datas != null && datas.size() != 0) {
		if (getErrorIndicatorLayout() != null) {
		    getErrorIndicatorLayout().setVisibility(View.GONE);
		}
		mGridView.setVisibility(View.VISIBLE);
		refreshUIAdapter(datas);
	    } else {
		mGridView.setVisibility(View.GONE);
		if (getErrorIndicatorLayout() != null) {
		    getErrorIndicatorLayout().setVisibility(View.VISIBLE);
		    getErrorMsgTextView().setText("返回数据为空！");
		}
	    }
	}
    }

    @Override
    public void onRequestError(int resultCode) {
	// The grid is hidden before the base class shows its error handling.
	mGridView.setVisibility(View.GONE);
	super.onRequestError(resultCode);
    }

    private void refreshUIAdapter(List<MediaListItem> datas) {
	// A new adapter is built on every successful load, so each refresh replaces the previous grid
	// contents.
	HomeDataAdapter mAdapter = new HomeDataAdapter(this,
		R.layout.movie_category_item_phone, datas, null);
	mGridView.setAdapter(mAdapter);

	// A transparent selector means no highlight is drawn behind a pressed cell.
	mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> view, View arg1, int position,
		    long arg3) {
		MediaListItem mediaListItem = (MediaListItem) view
			.getItemAtPosition(position);
		Utility.intoStyleListPage(getActivity(), mediaListItem.getType(),
			mediaListItem.getShowType(), mediaListItem.getContentId(),
			mediaListItem.getTitle(), mediaListItem.getIfScreen());
	    }
	});
    }
}
