/*
 * One entry in a channel's guide: name, start time and catch-up address. All are strings with
 * getters only, so the start time arrives unparsed.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 节目单中的一个节目
 */
public class ProgramInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 节目名称
	 */
	private String programName;

	/**
	 * 开始时间
	 */
	private String programStartTime;

	/**
	 * 回看地址
	 */
	private String programUrl;

	public String getProgramName() {
		return programName;
	}

	public String getProgramStartTime() {
		return programStartTime;
	}

	public String getProgramUrl() {
		return programUrl;
	}
}
