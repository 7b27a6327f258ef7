/*
 * Shows a list of past search strings and reports user actions to a registered listener. The host
 * hands over its list with setHistoryList, and the adapter reads that same list object directly,
 * so clearing it here also empties the host's list. Tapping a row passes its text to onSearchKey.
 * Tapping the clear area calls onClearHistory first, then empties the list and refreshes the rows.
 */
package com.mivinex.itvision.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.ui.adapter.ViewHolder;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

/**
 * 搜索-历史记录
 */
public class FragmentSearchHistory extends SearchParentFragment {

	/**
	 * Kept from onCreateView so the adapter's getView can inflate rows later.
	 */
	private LayoutInflater inflater;

	private ListView listView;

	// 清除历史记录
	private RelativeLayout linearLayoutClear;

	/**
	 * The adapter reads historyList directly, so setHistoryList must run before the list is drawn,
	 * because getCount calls historyList.size().
	 */
	private SearchHistoryAdapter adapter;
	private List<String> historyList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_search_history_layout,
				container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		linearLayoutClear = (RelativeLayout) view
				.findViewById(R.id.relative_layout_search_clear_history);

		adapter = new SearchHistoryAdapter();
		listView.setAdapter(adapter);

		linearLayoutClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClearHistory();
				}
				// The listener runs first, so it still sees the full list before it is emptied
				// here.
				historyList.clear();
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null) {
					// The position indexes historyList directly because the list has no header,
					// and appending "" turns the item into a String.
					listener.onSearchKey(adapter.getItem(position) + "");
				}

			}
		});

		return view;
	}

	public void setHistoryList(List<String> historyList) {
		this.historyList = historyList;
		// The adapter is null until onCreateView runs, so a list set earlier is only stored and is
		// shown once the view is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class SearchHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the TextView stored in their tag, so each row is inflated and
			// looked up only once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.search_history_list_item, null);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.text_search_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(historyList.get(position));

			return convertView;
		}
	}

	private OnSearchHistoryListener listener;

	public void setOnSearchHistoryListener(OnSearchHistoryListener listener) {
		this.listener = listener;
	}

	public interface OnSearchHistoryListener {
		void onClearHistory();

		void onSearchKey(String key);
	}

}
