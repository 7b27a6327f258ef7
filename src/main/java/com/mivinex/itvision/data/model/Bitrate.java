/*
 * Holds one playback variant as five strings: a bitrate id, a format code, its display name, the
 * bitrate value and the play URL. Each field is public and can also be reached through a plain
 * getter and setter. Java serialization covers the class, and serialVersionUID is fixed at 1, so
 * stored copies stay readable while the fields remain compatible.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 比特率
 *
 */
public class Bitrate implements Serializable {

    private static final long serialVersionUID = 1L;

    // 比特率id
    public String birateId;
    public String format;
    // 格式名称
    public String formatName;
    public String bitRate;
    // 播放地址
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
