/*
 * Shows search results for the keyword passed in the intent. onCreate quits when the keyword is
 * missing or empty. Otherwise getInitialRequest builds a REQUEST_TYPE_SEARCH request carrying the
 * keyword. onRequestSucess turns the returned MediaListItem list into SimpleAdapter rows with a
 * poster, a title and a fixed play-count text. The list kept in homedata is shared with the click
 * handler, which opens the detail page for the tapped item's link.
 */
package com.mivinex.itvision.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据关键字搜索结果;
 * 
 * 点击后直接到对应媒体内容播放详情;
 */
public class KeywordSearchResultActivity extends RequestActivity {
	private ImageButton mButtonBack;
	private TextView mTitleTextView;
	private TextView mResultCountView;

	private ListView mResultListView;

	private String mKeyword;
	private List<MediaListItem> homedata;
	public static final String KEYWORD = "keyWord";

	public void onCreate(Bundle savedInstanceState) {

		// The keyword is read first, so an empty one finishes the activity without calling
		// super.onCreate.
		mKeyword = getIntent().getStringExtra(KEYWORD);

		if (TextUtils.isEmpty(mKeyword)) {
			finish();
		} else {
			super.onCreate(savedInstanceState);
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.video_search_keyword_result;
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.global_title_bar_name);
		mTitleTextView.setText(mKeyword);

		mResultCountView = (TextView) findViewById(R.id.video_search_keyword_result_count);

		mResultListView = (ListView) findViewById(R.id.listView);
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter holds maps built from homedata, in the same order.
				MediaListItem item = homedata.get(position);
				Utility.intoDetailPage(KeywordSearchResultActivity.this,
						"", item.getLink());
			}
		});
		
	}

	@Override
	public List<Request> getInitialRequest() {
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_SEARCH);
		// The keyword goes under the same KEYWORD key that KeywordSearchFragment uses for the
		// intent extra.
		request.put(KEYWORD, mKeyword);
		List<Request> requests = new ArrayList<Request>();
		requests.add(request);

		return requests;
	}

	@Override
	public View getErrorIndicatorLayout() {
		return findViewById(R.id.warn_video_search);
	}

	@Override
	public TextView getErrorMsgTextView() {
		return (TextView) findViewById(R.id.warn_text);
	}

	@Override
	public View getLoadingIndicatorView() {
		return findViewById(R.id.loading_video_search);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		
		if (resultData != null) {
			// Results are stored under the request type written as a decimal string; the first
			// element of that parcelable list is the whole item list.
			String key = request.getRequestType() + "";
			homedata = (List) resultData.getParcelableArrayList(key).get(0);
		}

		// A null or empty result leaves the list and count as they were; when resultData is null,
		// any earlier homedata is shown again.
		if (homedata != null && homedata.size() > 0) {

			SimpleAdapter adapter = new SimpleAdapter(
					KeywordSearchResultActivity.this,
					getAdapterData(homedata),
					R.layout.video_search_keyword_list_item, new String[] {
							"mediaIcon", "mediaName", "watchedTime" },
					new int[] { R.id.video_search_list_item_icon,
							R.id.video_search_list_item_name,
							R.id.video_search_list_item_watched_time });

			// Only the icon needs custom binding: the poster URL is loaded into the ImageView with
			// a default drawable. Returning false for every other view lets SimpleAdapter set the
			// name and play-count text itself.
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {

					switch (view.getId()) {
					case R.id.video_search_list_item_icon:
						String imageUrl = (String) data;
						ImageView icon = (ImageView) view;
						Utility.displayImage(imageUrl, icon, null,
								R.drawable.media_player_default_media_noframe);
						return true;
					default:
						return false;
					}
				}
			});

			mResultListView.setAdapter(adapter);

			// The count argument is the size of homedata; for example, 12 results pass 12 into the
			// format string.
			mResultCountView.setText(getString(
					R.string.video_search_keword_result_count,
					homedata.size()));
		}

	}

	/**
	 * Builds one map per item in homedata order, so an adapter position equals the list index used
	 * by the click handler; the play-count text is the same literal for every row.
	 */
	private List<? extends Map<String, ?>> getAdapterData(
			List<MediaListItem> homedata) {
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();

		for (int i = 0; i < homedata.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			MediaListItem mediaListItem = homedata.get(i);

			String imageUrl = mediaListItem.getPosterUrl();
			String title = mediaListItem.getTitle();
			item.put("mediaIcon", imageUrl);
			item.put("mediaName", title);
			item.put("watchedTime", "播放次数：10万");
			data.add(item);
		}

		return data;
	}
}
