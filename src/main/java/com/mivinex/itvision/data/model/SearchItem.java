/*
 * One tab of search results: its title and its films. Unlike most of the other models, this class
 * is not Serializable.
 */
package com.mivinex.itvision.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 搜索结果的一个分类标签及其影片
 */
public class SearchItem {

	/**
	 * 标签标题
	 */
	private String title;

	/**
	 * 该标签下的影片
	 */
	private List<MediaListItem> mediaList = new ArrayList<MediaListItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MediaListItem> getMediaList() {
		return mediaList;
	}

	public void addToMediaList(MediaListItem item) {
		mediaList.add(item);
	}

	/**
	 * Appends in order and keeps duplicates. A null list throws NullPointerException.
	 */
	public void addAllToMediaList(List<MediaListItem> items) {
		mediaList.addAll(items);
	}
}
