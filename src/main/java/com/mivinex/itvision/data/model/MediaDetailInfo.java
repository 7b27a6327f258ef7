/*
 * Carries what the detail screen hands to the player: title, poster, play address, provider,
 * progress, episode position and episode list. Both ints read 0 when never set. subSetInfo starts
 * null, unlike the list fields of the other models, so readers must check it before iterating.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 ： 详情页交给播放器的播放信息
 */
public class MediaDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 影片名称
	 */
	private String title;

	/**
	 * 海报地址
	 */
	private String posterUrl;

	/**
	 * 播放地址（无剧集时使用）
	 */
	private String playUrl;

	/**
	 * 内容提供商
	 */
	private String providerId;

	/**
	 * 播放进度
	 */
	private int schedule;

	/**
	 * 剧集位置
	 */
	private int position;

	/**
	 * 剧集
	 */
	private List<DramInfo.SubsetInfo> subSetInfo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<DramInfo.SubsetInfo> getSubSetInfo() {
		return subSetInfo;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through here.
	 */
	public void setSubSetInfo(List<DramInfo.SubsetInfo> subSetInfo) {
		this.subSetInfo = subSetInfo;
	}
}
