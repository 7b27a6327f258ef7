/*
 * Holds a film's detail data: identity, poster, favourite state, last-played episode and progress,
 * VIP and detail-visibility flags, likes, descriptive text, episode groups, recommendations, total
 * count, a direct play address and provider. Only the favourite flag, position and schedule have
 * setters, so those three are the values that can change after loading. The rest can be set only
 * by code that writes private fields, such as a deserializer. praise and both lists start
 * non-null, while the strings stay null when the response leaves them out.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 影片详情（apiMovies/getMovies 的 data）
 */
public class MediaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 影片编号
	 */
	private String mediaId;

	/**
	 * 影片名称
	 */
	private String name;

	/**
	 * 海报地址
	 */
	private String posterUrl;

	/**
	 * 是否收藏
	 */
	private boolean isFavorite;

	/**
	 * 上次播放的剧集位置
	 */
	private int position;

	/**
	 * 上次播放的进度
	 */
	private int schedule;

	/**
	 * 是否会员影片，"0" 为免费
	 */
	private String ifVipMovie;

	/**
	 * 是否显示详情，"0" 为不显示
	 */
	private String ifShowDetails;

	/**
	 * 点赞
	 */
	private Praise praise = new Praise();

	/**
	 * 年份
	 */
	private String year;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 导演
	 */
	private String director;

	/**
	 * 演员
	 */
	private String actor;

	/**
	 * 简介
	 */
	private String des;

	/**
	 * 剧集分组
	 */
	private List<DramInfo> sets = new ArrayList<DramInfo>();

	/**
	 * 相关推荐
	 */
	private List<MediaListItem> recommends = new ArrayList<MediaListItem>();

	/**
	 * 总集数
	 */
	private String totalNum;

	/**
	 * 播放地址（无剧集时）
	 */
	private String playUrl;

	/**
	 * 内容提供商
	 */
	private String providerId;

	public String getMediaId() {
		return mediaId;
	}

	public String getName() {
		return name;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * position and schedule read 0 when the response leaves them out.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public String getIfVipMovie() {
		return ifVipMovie;
	}

	public String getIfShowDetails() {
		return ifShowDetails;
	}

	public Praise getPraise() {
		return praise;
	}

	public String getYear() {
		return year;
	}

	public String getType() {
		return type;
	}

	public String getDirector() {
		return director;
	}

	public String getActor() {
		return actor;
	}

	public String getDes() {
		return des;
	}

	public List<DramInfo> getSets() {
		return sets;
	}

	public List<MediaListItem> getRecommends() {
		return recommends;
	}

	/**
	 * The total is kept as a string, so callers must parse it before any arithmetic.
	 */
	public String getTotalNum() {
		return totalNum;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getProviderId() {
		return providerId;
	}
}
