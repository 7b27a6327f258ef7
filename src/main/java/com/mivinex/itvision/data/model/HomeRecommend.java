/*
 * One home-screen group: a title, a display mode, a link for more, a screenable flag and the films
 * in the group. Every value is kept as the string received. The film list starts empty, but
 * setdList may replace it with null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 首页推荐分组
 */
public class HomeRecommend implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 分组标题
	 */
	private String title;

	/**
	 * 展示方式，"slide" 为轮播图
	 */
	private String showType;

	/**
	 * 更多的跳转地址
	 */
	private String link;

	/**
	 * 是否可筛选
	 */
	private String ifScreen;

	/**
	 * 分组内的影片
	 */
	private List<MediaListItem> dList = new ArrayList<MediaListItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIfScreen() {
		return ifScreen;
	}

	public void setIfScreen(String ifScreen) {
		this.ifScreen = ifScreen;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller alter this group.
	 */
	public List<MediaListItem> getdList() {
		return dList;
	}

	public void setdList(List<MediaListItem> dList) {
		this.dList = dList;
	}
}
