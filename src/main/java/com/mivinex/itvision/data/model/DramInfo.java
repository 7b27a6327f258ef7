/*
 * Groups episodes under a heading: a DramInfo holds the group title and a list of SubsetInfo
 * entries. Each entry gives an episode number, play URL, subtitle, drama id and its own list of
 * Bitrate variants. All of it is Serializable, so a whole group can be written out at once, and
 * both lists start empty rather than null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 集信息
 *
 */
public class DramInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 剧集分组标题
	public String subsetTitle;
	// 剧集
	public List<SubsetInfo> subset = new ArrayList<SubsetInfo>();

	public String getSubsetTitle() {
		return subsetTitle;
	}

	public void setSubsetTitle(String subsetTitle) {
		this.subsetTitle = subsetTitle;
	}

	public List<SubsetInfo> getSubset() {
		return subset;
	}

	public void setSubset(List<SubsetInfo> subset) {
		this.subset = subset;
	}

	/**
	 * SubsetInfo is a non-static inner class with no serialVersionUID of its own. It needs an
	 * enclosing DramInfo to be created, and serializing one also writes that DramInfo.
	 */
	public class SubsetInfo implements Serializable {

		private Integer item;
		private String playUrl;
		private String subtitle;
		private String dramaId;
		private List<Bitrate> birates = new ArrayList<Bitrate>();

		public Integer getItem() {
			return item;
		}

		public void setItem(Integer item) {
			this.item = item;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getDramaId() {
			return dramaId;
		}

		public void setDramaId(String dramaId) {
			this.dramaId = dramaId;
		}

		public List<Bitrate> getBirates() {
			return birates;
		}

		public void setBirates(List<Bitrate> birates) {
			this.birates = birates;
		}

	}

}
