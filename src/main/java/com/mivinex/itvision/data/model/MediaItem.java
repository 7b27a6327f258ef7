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

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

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

	public void setIfVipMovie(String ifVipMovie) {
		this.ifVipMovie = ifVipMovie;
	}

	public String getIfShowDetails() {
		return ifShowDetails;
	}

	public void setIfShowDetails(String ifShowDetails) {
		this.ifShowDetails = ifShowDetails;
	}

	public Praise getPraise() {
		return praise;
	}

	public void setPraise(Praise praise) {
		this.praise = praise;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public List<DramInfo> getSets() {
		return sets;
	}

	public void setSets(List<DramInfo> sets) {
		this.sets = sets;
	}

	public List<MediaListItem> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<MediaListItem> recommends) {
		this.recommends = recommends;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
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
}
