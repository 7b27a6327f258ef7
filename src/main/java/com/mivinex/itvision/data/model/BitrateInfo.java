/*
 * Holds the same five string fields as Bitrate (bitrate id, format, format name, bitrate and play
 * URL) as a separate Serializable type. MultiMedia keeps its bitrate list as these, and every
 * field also has a plain getter and setter.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

public class BitrateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String birateId;
	public String format;
	public String formatName;
	public String bitRate;
	public String playUrl;

	public String getBirateId() {
		return birateId;
	}

	public void setBirateId(String birateId) {
		this.birateId = birateId;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	public String getBitRate() {
		return bitRate;
	}

	public void setBitRate(String bitRate) {
		this.bitRate = bitRate;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
