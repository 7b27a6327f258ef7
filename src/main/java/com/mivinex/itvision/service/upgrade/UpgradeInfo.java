/*
 * Models the whole upgrade answer: app-level text and share details, plus one
 * UpgradeAppVersionInfo per terminal type in data. Like that class, it exposes getters only and
 * never assigns the values itself.
 */
package com.mivinex.itvision.service.upgrade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 升级信息（OTA 地址返回的整个 JSON 对象）
 */
public class UpgradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 应用包名
	 */
	private String packageName;

	/**
	 * 升级描述（对话框标题）
	 */
	private String description;

	/**
	 * 分享图标地址
	 */
	private String iconUrl;

	/**
	 * 分享内容
	 */
	private String shareCentent;

	/**
	 * 分享链接
	 */
	private String linkUrl;

	/**
	 * 各终端类型的版本
	 */
	private List<UpgradeAppVersionInfo> data = new ArrayList<UpgradeAppVersionInfo>();

	public String getPackageName() {
		return packageName;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getShareCentent() {
		return shareCentent;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes alter this object; it starts as
	 * an empty list rather than null.
	 */
	public List<UpgradeAppVersionInfo> getData() {
		return data;
	}
}
