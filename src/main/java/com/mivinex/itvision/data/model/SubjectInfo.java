/*
 * Serializable model that pairs a background image URL with a list of media items. The list starts
 * empty, so getdList returns a non-null list unless setdList is given null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 背景显示图的URL
	 */
	private String bgPosterUrl;

	private List<MediaListItem> dList;

	public SubjectInfo() {
		this.dList = new ArrayList<MediaListItem>();
	}

	public String getBgPosterUrl() {
		return bgPosterUrl;
	}

	public void setBgPosterUrl(String bgPosterUrl) {
		this.bgPosterUrl = bgPosterUrl;
	}

	public List<MediaListItem> getdList() {
		return dList;
	}

	public void setdList(List<MediaListItem> dList) {
		this.dList = dList;
	}

}
