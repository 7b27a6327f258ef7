/*
 * A live channel's number, name, play address and logo address, held in public fields with no
 * accessors or checks.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 直播频道
 */
public class ChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 频道号
	 */
	public String channelNo;

	/**
	 * 频道名称
	 */
	public String channelName;

	/**
	 * 播放地址
	 */
	public String channelUrl;

	/**
	 * 台标地址
	 */
	public String channelIcon;
}
