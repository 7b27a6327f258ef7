/*
 * One purchase record: content name, price, time and state. All of them are strings with getters
 * only, so they are filled when the response is deserialized and callers cannot change them
 * through this class.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 订购记录
 */
public class OrderRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 内容名称
	 */
	private String assetName;

	/**
	 * 订购价格
	 */
	private String orderPrice;

	/**
	 * 订购时间
	 */
	private String orderTime;

	/**
	 * 状态码，"1" 为成功
	 */
	private String stateCode;

	/**
	 * 状态说明
	 */
	private String stateText;

	public String getAssetName() {
		return assetName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getStateCode() {
		return stateCode;
	}

	public String getStateText() {
		return stateText;
	}
}
