/*
 * Shows the subject list: one GET_SUBJECTS request is launched through the RequestFragment base,
 * its result is unpacked in onRequestSucess, and ListViewAdapter binds each item as a row with a
 * poster and a title. Pulling the header down launches the same request again. Tapping a row
 * passes that item's type, show type, link and title to Utility.intoCategoryFocusActivity. A
 * missing or empty list hides the ListView and shows the error indicator instead, and a request
 * error hides the list before the base class handles it.
 */
package com.mivinex.itvision.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefresh;
import com.mivinex.itvision.ui.pulltorefresh.RefreshListener;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class SubjectListFragment extends RequestFragment {
	private static final String TAG = SubjectListFragment.class.getSimpleName();
	// 所有的推荐
	private List<MediaListItem> mediaListItems;

	@Override
	public int getContentViewId() {
		return R.layout.subject_list;
	}

	private ListView mListView;

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		PullToRefresh pullToRefresh = new PullToRefresh(mRootView, 333);
		pullToRefresh.initPullToRefresh(true, false);
		pullToRefresh.addRefreshListener(new RefreshListener() {

			@Override
			public void onHeaderRefresh() {
				// 加载刷新数据
				launchRequest(getInitialRequest());
				// The header is closed as soon as the request is launched; the new data arrives
				// later in onRequestSucess, which replaces the adapter.
				pullToRefresh.onHeaderRefreshComplete();
			}

			@Override
			public void onFooterRefresh() {
				pullToRefresh.onFooterRefreshComplete();
			}
		});
		mListView = (ListView) mRootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// getItemAtPosition goes through ListViewAdapter.getItem, so the row's object is
				// the MediaListItem at that index of the current list.
				MediaListItem mediaListItem = (MediaListItem) adapterView.getItemAtPosition(position);
				Utility.intoCategoryFocusActivity(getActivity(),
						mediaListItem.getType(),
						mediaListItem.getShowType(),
						mediaListItem.getLink(),
						mediaListItem.getTitle());
			}
		});
	}

	@Override
	public List<Request> getInitialRequest() {
		// The loading indicator is shown on every launch, both the first load and each header
		// refresh; its view may be absent, so it is null-checked.
		if (getLoadingIndicatorView() != null) {
			getLoadingIndicatorView().setVisibility(View.VISIBLE);
		}
		List<Request> requests = new ArrayList<Request>();
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_SUBJECTS);
		requests.add(request);
		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (resultData != null) {
			// The result bundle is keyed by the request type as a string, and element 0 of that
			// parcelable list is itself the item list, cast unchecked to List<MediaListItem>.
			mediaListItems = (List) resultData.getParcelableArrayList(
					String.valueOf(request.getRequestType())).get(0);
			// 数据为空的情况
			if (mediaListItems == null || mediaListItems != null && mediaListItems.size() == 0) {
				mListView.setVisibility(View.GONE);
				if (getErrorIndicatorLayout() != null) {
					getErrorIndicatorLayout().setVisibility(View.VISIBLE);
					getErrorMsgTextView().setText("返回数据为空！");
				}
				return;
			}

			if (getErrorIndicatorLayout() != null) {
				getErrorIndicatorLayout().setVisibility(View.GONE);
			}
			mListView.setVisibility(View.VISIBLE);
			// A fresh adapter is set on each success, so a refresh replaces the rows instead of
			// appending to them.
			mListView.setAdapter(new ListViewAdapter(mediaListItems));
		}
	}

	@Override
	public void onRequestError(int exceptionType) {
		// The list is hidden before the base class handles the error, so stale rows do not stay
		// visible.
		mListView.setVisibility(View.GONE);
		super.onRequestError(exceptionType);
	}

	/**
	 * 多图的Adapter
	 */
	class ListViewAdapter extends BaseAdapter {

		private List<MediaListItem> multiMedias;

		public ListViewAdapter(List<MediaListItem> mediaListItems) {
			multiMedias = mediaListItems;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return multiMedias == null ? 0 : multiMedias.size();
		}

		@Override
		public Object getItem(int position) {
			return multiMedias.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View viewTemp, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated and its holder stored as the tag only when
			// none is passed in, and otherwise the cached holder gives the poster and title views
			// without new lookups.
			if (null == viewTemp) {
				holder = new ViewHolder();
				viewTemp = LayoutInflater.from(getActivity()).inflate(R.layout.subject_item_phone, null);
				holder.imageView = (ImageView) viewTemp.findViewById(R.id.subject_poster);
				holder.textView = (TextView) viewTemp.findViewById(R.id.subject_name);
				viewTemp.setTag(holder);
			} else {
				holder = (ViewHolder) viewTemp.getTag();
			}
			// Recycled rows keep their old state, so the focus line is set both ways: visible on
			// the first row only and hidden on all others.
			if (position == 0) {
				viewTemp.findViewById(R.id.view_focus_line).setVisibility(View.VISIBLE);
			} else {
				viewTemp.findViewById(R.id.view_focus_line).setVisibility(View.GONE);
			}
			MediaListItem item = multiMedias.get(position);
			Utility.resizeImageViewForGridViewDependentOnScreenSize(holder.imageView,
					1, 0, 2);
			holder.textView.setText(item.getTitle());
			Utility.displayImage(item.getPosterUrl(), holder.imageView, null, R.drawable.image_banner_default);
			return viewTemp;
		}
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
