/*
 * Wraps the film list for one category. dList starts empty rather than null, but setdList stores
 * whatever list it is given, including null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 栏目影片列表 data:{"dList":[...]}
 */
public class CategoryMedia implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MediaListItem> dList = new ArrayList<MediaListItem>();

	public List<MediaListItem> getdList() {
		return dList;
	}

	public void setdList(List<MediaListItem> dList) {
		this.dList = dList;
	}
}
