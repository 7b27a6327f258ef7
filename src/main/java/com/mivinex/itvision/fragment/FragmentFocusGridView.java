/*
 * Lists the media of one column page by page, 18 items per request, with pull to refresh: a header
 * pull reloads from page 1 and a footer pull asks for the next page. Each answer is appended to
 * mediaList, and the list's single row shows all of it through one GridView. pageNumber is shared
 * by the request builder, the answer handler and the error handler, so it must be set before
 * getInitialRequest builds a request. An empty first page swaps in the empty-data view, while an
 * empty later page only reports that everything is loaded.
 */
package com.mivinex.itvision.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefresh;
import com.mivinex.itvision.ui.pulltorefresh.RefreshListener;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日焦点页面碎片
 * 
 */
public class FragmentFocusGridView extends RequestFragment {

	/**
	 * Overwritten in onCreate, where a missing argument gives horizontal, and passed to the grid
	 * adapter.
	 */
	private String showType = "vertical"; // vertical,horizontal
	private Activity activity;
	private ReauestListAdapter adapter;

	private PullToRefresh pullToRefresh;
	private ListView listView;
	private String contentId;
	private List<MediaListItem> mediaList = new ArrayList<MediaListItem>();
	/**
	 * The page to request next, counted from 1.
	 */
	private int pageNumber = 1;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// The two-argument getString needs API level 12, which the NewApi suppression covers.
		showType = getArguments().getString("showType", "horizontal");
		contentId = getArguments().getString("contentId");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_request_focus_layout;
	}

	@Override
	public List<Request> getInitialRequest() {
		if (getLoadingIndicatorView() != null) {
			getLoadingIndicatorView().setVisibility(View.VISIBLE);
		}
		List<Request> requests = new ArrayList<Request>();
		// With no column id the list stays empty and nothing is fetched, although the loading
		// indicator has already been shown.
		if (!TextUtils.isEmpty(contentId)) {
			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);
			request.put("columnId", contentId);
			request.put("pageNumber", pageNumber);
			request.put("pageSize", 18);
			requests.add(request);
		}

		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (request != null && resultData != null) {
			switch (request.getRequestType()) {
				case ITvRequestFactory.REQUEST_TYPE_CATEGORY:
					if (resultData != null) {
						CategoryMedia categoryMedia = (CategoryMedia) resultData.getSerializable(request.getRequestType() + "");
						// An empty page 1 means the column has nothing, so the empty-data fragment
						// takes over the content area. An empty later page means the list is
						// complete.
						if (categoryMedia == null || (categoryMedia != null && categoryMedia.getdList().size() <= 0)) {
							if (pageNumber == 1) { //首页无数据时显示空页面
								Utility.gotoEmptyDataFragment(getActivity(), R.id.category_list_content);
							} else {
								Utility.showToast(activity, "已经全部加载完成!");
							}
						} else {
							notifyGridViewChanged(categoryMedia.getdList());
						}
					}
					break;
				default:

					break;
			}
		}

	}

	@Override
	public void onRequestError(int error) {
		super.onRequestError(error);
		// Steps back so the next footer pull asks for the same page again: a failure on page 3
		// leaves 2, and the next pull requests 3 again. Page 1 is never decremented.
		if (pageNumber > 1) {
			pageNumber--;
		}
		Utility.showToast(activity, "数据加载失败!");
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);
		pullToRefresh = new PullToRefresh(mRootView, 112);
		pullToRefresh.initPullToRefresh(true, true);
		pullToRefresh.addRefreshListener(new RefreshListener() {
			@Override
			public void onHeaderRefresh() {
				//重置为第一页
				pageNumber = 1;
				// The list is cleared before the request so the answer for page 1 starts a fresh
				// collection.
				mediaList.clear();
				launchRequest(getInitialRequest());
				// The header is closed right after the request is launched, not when the answer
				// arrives.
				pullToRefresh.onHeaderRefreshComplete();
			}

			@Override
			public void onFooterRefresh() {
				//获取下一页
				pageNumber++;
				launchRequest(getInitialRequest());
				pullToRefresh.onFooterRefreshComplete();
			}

		});

		listView = (ListView) mRootView.findViewById(R.id.listView);
	}

	public void notifyGridViewChanged(List<MediaListItem> list) {
		mediaList.addAll(list);
		// Later pages reuse the adapter made for the first page that loaded.
		if (pageNumber == 1 || adapter == null) {
			adapter = new ReauestListAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class ReauestListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// There is only one row, and it holds the grid with every loaded item.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The grid and its adapter are rebuilt over the whole mediaList on each call, so
			// notifyDataSetChanged on this adapter redraws every page loaded so far.
			View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_request_item, null);
			GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
			ContentGridViewAdapter adapter = new ContentGridViewAdapter(activity, showType, mediaList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cast expects the grid adapter to return MediaListItem entries, and the
					// detail page is opened by the item's link.
					MediaListItem mediaListItem = (MediaListItem) parent.getItemAtPosition(position);
					Utility.intoDetailPage(activity, null, mediaListItem.getLink());
				}
			});
			return rootView;
		}

	}
}
