/*
 * Serializable reply model that pairs one block of ad lists (head, pause and tail) with a list of
 * play entries, each holding three strings. AdsInfo, AdInfo and PalyInfo are non-static inner
 * classes, so each instance keeps a hidden reference to its enclosing object and is serialized
 * along with it. Creating one outside this class needs an enclosing instance, as in info.new
 * PalyInfo().
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayURlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private AdsInfo adsInfo;
	private List<PalyInfo> palyInfo;
	
	/**
	 * Starts with an empty ad block and an empty play list. Neither getter returns null until a
	 * setter is given null.
	 */
	public PlayURlInfo() {
		adsInfo = new AdsInfo();
		palyInfo = new ArrayList<PlayURlInfo.PalyInfo>();
	}

	/** A reply whose ad block is null reads as one without ads. */
	public AdsInfo getAdsInfo() {
		// The substitute block is built fresh on every call and is never stored, so lists set on
		// it are lost; call setAdsInfo to keep changes.
		return adsInfo == null ? new AdsInfo() : adsInfo;
	}

	public void setAdsInfo(AdsInfo adsInfo) {
		this.adsInfo = adsInfo;
	}

	public List<PalyInfo> getPalyInfo() {
		return palyInfo;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * this object.
	 */
	public void setPalyInfo(List<PalyInfo> palyInfo) {
		this.palyInfo = palyInfo;
	}

	/**
	 * Each of the three lists starts empty; passing null to a setter makes the matching getter
	 * return null.
	 */
	public class AdsInfo implements Serializable{
		private List<AdInfo> headAds;
		private List<AdInfo> pauseAds;
		private List<AdInfo> tailAds;
		
		public AdsInfo() {
			headAds = new ArrayList<PlayURlInfo.AdsInfo.AdInfo>();
			pauseAds = new ArrayList<PlayURlInfo.AdsInfo.AdInfo>();
			tailAds = new ArrayList<PlayURlInfo.AdsInfo.AdInfo>();
		}
		
		public List<AdInfo> getHeadAds() {
			return headAds;
		}

		public void setHeadAds(List<AdInfo> headAds) {
			this.headAds = headAds;
		}

		public List<AdInfo> getPauseAds() {
			return pauseAds;
		}

		public void setPauseAds(List<AdInfo> pauseAds) {
			this.pauseAds = pauseAds;
		}

		public List<AdInfo> getTailAds() {
			return tailAds;
		}

		public void setTailAds(List<AdInfo> tailAds) {
			this.tailAds = tailAds;
		}

		@SuppressWarnings("unused")
		public class AdInfo implements Serializable{
			private static final long serialVersionUID = 1L;
			private String adsId;
			private String adsName;
			private String adsType;
			private String url;
			private String skipUrl;
			private int duration;
			
			public String getAdsId() {
				return adsId;
			}
			public void setAdsId(String adsId) {
				this.adsId = adsId;
			}
			public String getAdsName() {
				return adsName;
			}
			public void setAdsName(String adsName) {
				this.adsName = adsName;
			}
			public String getAdsType() {
				return adsType;
			}
			public void setAdsType(String adsType) {
				this.adsType = adsType;
			}
			public String getUrl() {
				return url;
			}
			public void setUrl(String url) {
				this.url = url;
			}
			public String getSkipUrl() {
				return skipUrl;
			}
			public void setSkipUrl(String skipUrl) {
				this.skipUrl = skipUrl;
			}
			public int getDuration() {
				return duration;
			}
			public void setDuration(int duration) {
				this.duration = duration;
			}
		}
	}
	
	@SuppressWarnings("unused")
	public class PalyInfo implements Serializable{
		private String hvga;
		private String formatName;
		private String playUrl;
		
		public String getFormatName() {
			return formatName;
		}
		public void setFormatName(String formatName) {
			this.formatName = formatName;
		}
		public String getHvga() {
			return hvga;
		}
		public void setHvga(String hvga) {
			this.hvga = hvga;
		}
		public String getPlayUrl() {
			return playUrl;
		}
		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}
	}
}
