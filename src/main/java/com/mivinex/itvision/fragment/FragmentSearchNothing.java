/*
 * Shows one of four status panels chosen by a type string: "loading" shows the loading panel,
 * "result" the no-result panel, and "key" the keyword hint. setType may be called before or after
 * the view exists. It always stores the type, but it updates the panels at once only when the view
 * has already been built. Otherwise initViews applies the stored type when onCreateView runs.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivinex.itvision.xinhua.R;

/**
 * 搜索-空页面
 */
public class FragmentSearchNothing extends SearchParentFragment {

	/**
	 * The four panels are the layout's only visible states, and setViewVisibility always sets all
	 * four together.
	 */
	private RelativeLayout mRelative_more;
	private RelativeLayout mRelative_no_result;
	private RelativeLayout mRelative_no_key;
	private RelativeLayout mRelative_loading;
	// loading更多 or 无搜索结果 or 请输入拼音
	private String type = null;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_search_nothing_layout,
				container, false);
		initViews();
		return view;
	}

	private void initViews() {
		mRelative_more = (RelativeLayout) view
				.findViewById(R.id.relative_layout_more);// 在联网查询更多视频中，请稍后...
		mRelative_no_result = (RelativeLayout) view
				.findViewById(R.id.relative_layout_no_result);// 没有搜索结果
		mRelative_no_key = (RelativeLayout) view
				.findViewById(R.id.relative_layout_no_key);// 使用拼音关键字搜索
		mRelative_loading = (RelativeLayout) view
				.findViewById(R.id.relative_layout_loading);// 加载中...
		// Runs after all four panels are found, because it sets the visibility of every one of
		// them.
		initViewVisibility();
	}

	/**
	 * Exactly one panel is shown. A null or unrecognised type shows the "more" panel.
	 */
	private void initViewVisibility() {
		if (type == null) {
			setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
		} else if ("loading".equals(type)) {
			setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
		} else if ("result".equals(type)) {
			setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		} else if ("key".equals(type)) {
			setViewVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
		} else {
			setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
		}
	}

	public void setType(String type) {
		this.type = type;
		// The view stays null until onCreateView, so an early type is kept and applied from
		// initViews.
		if (view != null) {
			initViewVisibility();
		}
	}

	/**
	 * The parameter order is loading, no result, no key, more, which differs from the field order.
	 * A call such as (VISIBLE, GONE, GONE, GONE) shows only the loading panel.
	 */
	private void setViewVisibility(int _loading, int _no_result, int _no_key,
			int _more) {
		mRelative_loading.setVisibility(_loading);
		mRelative_no_result.setVisibility(_no_result);
		mRelative_no_key.setVisibility(_no_key);
		mRelative_more.setVisibility(_more);
	}
}
