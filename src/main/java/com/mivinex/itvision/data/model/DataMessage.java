/*
 * Status and message pair carried by API responses. Both fields stay null until set, and
 * ResponseMsg reuses them unchanged.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 接口返回的消息 "message":{"status","msg"}
 */
public class DataMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 状态，"200" 为成功
	 */
	private String status;

	/**
	 * 提示信息
	 */
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
