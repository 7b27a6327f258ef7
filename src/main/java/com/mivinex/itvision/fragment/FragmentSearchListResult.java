/*
 * Groups search results into pager tabs. The first tab is "全部", which holds every item, and it is
 * followed by one tab per recognised type: AP becomes 电视剧 and AV becomes 电影. setMediaList rebuilds
 * titles, then notifies the pager adapter and binds the tab strip again. Each page is a new
 * SearchResultItemFragment given its tab's media list, and each label shows the tab's item count.
 * typeMaps holds one SearchItem per type, but only for the rebuild in progress.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.SearchItem;
import com.mivinex.itvision.ui.view.PagerSlidingTabStrip;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索-列表展示搜索结果
 */
public class FragmentSearchListResult extends SearchParentFragment {

	/**
	 * UI
	 */
	// 切换标签
	private PagerSlidingTabStrip indicatorTab;
	// viewpage
	private ViewPager viewPager;
	// Adapter
	private SearchResultFragmentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_list_result_layout,
				container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		indicatorTab = (PagerSlidingTabStrip) view
				.findViewById(R.id.viewIndicator);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		// The child fragment manager is used because the pages live inside this fragment.
		adapter = new SearchResultFragmentAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		indicatorTab.setViewPager(viewPager);
	}

	/**
	 * Starts empty, so the pager has no pages until setMediaList is called.
	 */
	private List<SearchItem> titles = new ArrayList<>();
	/**
	 * Cleared at the start of every rebuild, so a type's tab from an earlier result never collects
	 * new items.
	 */
	private Map<String, SearchItem>typeMaps = new HashMap<>();

	public void setMediaList(List<MediaListItem> list) {
		this.titles = getSearchItem(list);
		// Before onCreateView the adapter is null, so only titles is stored, and the pager reads
		// it when it is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			indicatorTab.setViewPager(viewPager);
		}
	}

	/**
	 * Items typed AP, AV, AP give the tabs 全部(3), 电视剧(2), 电影(1). Category
	 * tabs follow the order in which their type first appears.
	 */
	private List<SearchItem> getSearchItem(List<MediaListItem> list) {
		ArrayList<SearchItem> searchItems = new ArrayList<>();
		// Clearing the cache first makes getSearchItemObject create fresh tabs for this result
		// set.
		typeMaps.clear();

		SearchItem allItem = new SearchItem();
		allItem.setTitle("全部");
		allItem.addAllToMediaList(list);
		searchItems.add(allItem);

		// A type other than AP or AV appears only in the 全部 tab. The match ignores case, and
		// getType must not be null.
		for (MediaListItem mediaListItem : list) {
			if (mediaListItem.getType().equalsIgnoreCase("AP")) {
				SearchItem searchItem = getSearchItemObject("AP", searchItems);
				searchItem.setTitle("电视剧");
				searchItem.addToMediaList(mediaListItem);
			}
			if (mediaListItem.getType().equalsIgnoreCase("AV")) {
				SearchItem searchItem = getSearchItemObject("AV", searchItems);
				searchItem.setTitle("电影");
				searchItem.addToMediaList(mediaListItem);
			}
		}
		return searchItems;
	}

	/**
	 * Returns the cached SearchItem for the type, or creates one and appends it to searchItems, so
	 * the tab is added exactly once at its first occurrence.
	 */
	private SearchItem getSearchItemObject(String type, ArrayList<SearchItem> searchItems) {
		SearchItem searchItem;
		if (typeMaps.containsKey(type)) {
			searchItem = typeMaps.get(type);
		}else{
			searchItem = new SearchItem();
			typeMaps.put(type, searchItem);
			searchItems.add(searchItem);
		}
		return searchItem;
	}

	private class SearchResultFragmentAdapter extends FragmentPagerAdapter {

		public SearchResultFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			SearchResultItemFragment itemFragment = new SearchResultItemFragment();
			// For position 0 this is every result, taken from the 全部 tab.
			itemFragment.setMediaList(titles.get(position).getMediaList());
			return itemFragment;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Gives titles like "电影(1)". A null title reads "null".
			return titles.get(position).getTitle() + "(" + titles.get(position).getMediaList().size() + ")";
		}
	}

}
