/*
 * Pairs a filter title with its list of option strings. The list starts empty rather than null,
 * and setFilter_items replaces it with the caller's own list.
 */
package com.mivinex.itvision.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级条件筛选 二级条件筛选
 *
 */
public class FilterGroupInfo {

	public String filter_title;
	public List<String> filter_items = new ArrayList<String>();

	public String getFilter_title() {
		return filter_title;
	}

	public void setFilter_title(String filter_title) {
		this.filter_title = filter_title;
	}

	public List<String> getFilter_items() {
		return filter_items;
	}

	public void setFilter_items(List<String> filter_items) {
		this.filter_items = filter_items;
	}

}
