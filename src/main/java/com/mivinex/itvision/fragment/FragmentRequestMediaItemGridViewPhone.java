/*
 * Shows one content column as pages of 18 media items, where the "contentId" argument picks the
 * column and an optional "subColumnId" narrows it. Each page with data goes to
 * notifyGridViewChanged. When there is no sub-column, that method moves the first items into a
 * banner header, then appends the rest to mediaList. A single-row list adapter draws the whole of
 * mediaList as one grid. Pulling the header reloads from page 1 with mediaList cleared, and
 * pulling the footer asks for the next page, so pageNumber and mediaList change together.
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
import com.mivinex.itvision.ui.view.HomeBannerLinearLayout;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentRequestMediaItemGridViewPhone extends RequestFragment {
	private PullToRefresh pullToRefresh;
	private ListView listView;
	private HomeBannerLinearLayout bannerLinearLayout;
	private ReauestListAdapter adapter;

	private Activity activity;
	private String showType = "vertical";
	private String contentId;
	private String subColumnId;
	private List<MediaListItem> mediaList = new ArrayList<MediaListItem>();
	/**
	 * Holds the page last requested: onFooterRefresh advances it before asking, and
	 * onHeaderRefresh resets it to 1.
	 */
	private Integer pageNumber = 1;
	/**
	 * Drops to the size of a first page that has fewer items, and nothing here raises it again.
	 */
	private int bannerSize = 4;

	/**
	 * The two-argument Bundle.getString is an API 12 call, which this lint suppression covers.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// A missing or null "showType" falls back to "horizontal", replacing the field's initial
		// value.
		showType = getArguments().getString("showType", "horizontal");
		contentId = getArguments().getString("contentId");
		try {
			subColumnId = getArguments().getString("subColumnId");
		} catch (Exception e) {

		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_request_layout;
	}

	@Override
	public List<Request> getInitialRequest() {
		List<Request> requests = new ArrayList<Request>();
		// With no contentId the list stays empty and nothing is requested.
		if (!TextUtils.isEmpty(contentId)) {
			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);

			request.put("columnId", contentId);
			request.put("pageNumber", 1);
			request.put("pageSize", 18);
			// Here subColumnId is sent only when it is non-empty and not "SJ", whereas getPageData
			// sends any non-empty value.
			if (!TextUtils.isEmpty(subColumnId) && !"SJ".equals(subColumnId)) {
				request.put("subColumnId", subColumnId);
			}
			requests.add(request);
		}
		return requests;
	}

	private List<Request> getPageData() {
		List<Request> requests = new ArrayList<Request>();
		if (!TextUtils.isEmpty(contentId)) {
			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);

			request.put("columnId", contentId);
			request.put("pageNumber", pageNumber.intValue());
			request.put("pageSize", 18);
			if (!TextUtils.isEmpty(subColumnId)) {
				request.put("subColumnId", subColumnId);
			}
			requests.add(request);
		}
		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		if (request == null || data == null) {
			return;
		}
		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_CATEGORY: {
			if (null != data) {
				// The reply is stored in the Bundle under the request type written as a decimal
				// string.
				CategoryMedia categoryMedia = (CategoryMedia) data.getSerializable(request.getRequestType() + "");
				if (null != categoryMedia && (null == categoryMedia || categoryMedia.getdList().size() > 0)) {
					notifyGridViewChanged(categoryMedia.getdList());
				} else {
					if (pageNumber == 1) {
						// 如果第一页没有数据，跳到空页面
						Utility.gotoEmptyDataFragment(getActivity(), R.id.category_list_content);
					} else {
						// 如果不是第一页下面没有数据是view加载完成的提示信息
						Utility.showToast(activity, "已经全部加载完成!");
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		pullToRefresh = new PullToRefresh(mRootView, 112);
		pullToRefresh.initPullToRefresh(true, true);
		pullToRefresh.addRefreshListener(new RefreshListener() {

			@Override
			public void onHeaderRefresh() {
				// Clearing mediaList before the reload stops the new page 1 from being appended to
				// the items already shown.
				pageNumber = 1;
				mediaList.clear();
				launchRequest(getInitialRequest());
				pullToRefresh.onHeaderRefreshComplete();

			}

			@Override
			public void onFooterRefresh() {
				// Incremented before the request is built, so getPageData asks for the page after
				// the last one; after page 1 it asks for page 2.
				pageNumber++;
				launchRequest(getPageData());
				pullToRefresh.onFooterRefreshComplete();
			}
		});

		listView = (ListView) mRootView.findViewById(R.id.listView);
		// This is the same emptiness test that notifyGridViewChanged uses, so the banner exists
		// whenever that method reaches it.
		if (TextUtils.isEmpty(subColumnId)) {
			bannerLinearLayout = new HomeBannerLinearLayout(context);
			listView.addHeaderView(bannerLinearLayout);
		}

	}

	public void notifyGridViewChanged(List<MediaListItem> list) {
		if (subColumnId == null || "".equals(subColumnId)) {
			// Example: 10 items with bannerSize 4 put 4 in the banner and 6 in the grid. 3 items
			// put all 3 in the banner and leave bannerSize at 3.
			if (list.size() <= bannerSize) {
				bannerSize = list.size();
			}
			// This runs for every page that arrives, so a later page also sends its first
			// bannerSize items to the banner.
			ArrayList<MediaListItem> bannerItems = new ArrayList<MediaListItem>();
			for (int i = 0; i < bannerSize; i++) {
				bannerItems.add(list.get(i));
			}
			// removeAll drops every element equal to a banner item and changes the caller's list,
			// so a repeat of a banner item later in the page leaves the grid as well.
			list.removeAll(bannerItems);
			bannerLinearLayout.setData(bannerItems, getChildFragmentManager(), getActivity());
		}
		mediaList.addAll(list);

		// Page 1 gets a new adapter so the grid redraws from scratch; the null test covers a later
		// page arriving when no earlier page has created an adapter.
		if (pageNumber == 1 || adapter == null) {
			adapter = new ReauestListAdapter();
			listView.setAdapter(adapter);
		} else {
			// Pages after the first reuse the adapter created for the first page that loaded.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// bannerLinearLayout exists only when subColumnId was empty in initAllMembers.
		if (bannerLinearLayout != null) {
			bannerLinearLayout.onPauseHandler();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (bannerLinearLayout != null) {
			bannerLinearLayout.onResumeHandler();
		}
	};

	/**
	 * Reports a single row whose view holds a GridView over all of mediaList, so the ListView
	 * scrolls the banner header and the grid together.
	 */
	private class ReauestListAdapter extends BaseAdapter {

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each call inflates a fresh row and a fresh
			// ContentGridViewAdapter over mediaList, which is how notifyDataSetChanged makes the
			// grid show appended items.
			View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_request_item, null);
			GridView gridView = (GridView) inflate.findViewById(R.id.gridView);
			ContentGridViewAdapter gridViewAdapter = new ContentGridViewAdapter(activity, showType, mediaList);
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cast relies on ContentGridViewAdapter returning MediaListItem objects
					// from getItem.
					MediaListItem menuMedia = (MediaListItem) parent.getItemAtPosition(position);
					Utility.intoDetailPage(activity, subColumnId, menuMedia.getLink());
				}
			});

			return inflate;
		}

	}
}
