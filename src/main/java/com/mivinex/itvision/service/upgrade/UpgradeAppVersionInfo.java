/*
 * Holds one terminal type's newest release as plain fields that are exposed through getters only,
 * and the class itself never assigns them, so each object keeps whatever values it was given when
 * it was filled.
 */
package com.mivinex.itvision.service.upgrade;

import java.io.Serializable;

/**
 * 描述 ： 某一终端类型的最新版本 {"type","URL","versionCode","update_info"}
 */
public class UpgradeAppVersionInfo implements Serializable {

	/**
	 * Fixed, so Java serialization does not derive a version from the class shape; changing it
	 * makes earlier serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 终端类型，"phone" 或 "stb"
	 */
	private String type;

	/**
	 * 安装包下载地址
	 */
	private String URL;

	/**
	 * 版本号
	 */
	private int versionCode;

	/**
	 * 更新说明
	 */
	private String update_info;

	public String getType() {
		return type;
	}

	public String getURL() {
		return URL;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUpdate_info() {
		return update_info;
	}
}
