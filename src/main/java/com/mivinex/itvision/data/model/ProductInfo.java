/*
 * Describes a product for its detail view and for the subscribed and unsubscribed lists: ids,
 * name, price, provider, billing mode, description, validity period, order price and time, and the
 * renewal flag and text. Every field is a string with a getter only. productName and
 * businessModelName start as empty strings, so they return "" when never set, while every other
 * field returns null.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 产品信息（产品详情与已订购/未订购产品列表）
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 订购编号
	 */
	private String id;

	/**
	 * 产品编号
	 */
	private String productId;

	/**
	 * 产品名称
	 */
	private String productName = "";

	/**
	 * 产品价格
	 */
	private String productPrice;

	/**
	 * 提供商
	 */
	private String providerName;

	/**
	 * 计费方式，如“包月”“按次”
	 */
	private String businessModelName = "";

	/**
	 * 产品介绍
	 */
	private String remark;

	/**
	 * 生效时间
	 */
	private String startTime;

	/**
	 * 失效时间
	 */
	private String endTime;

	/**
	 * 订购价格
	 */
	private String orderPrice;

	/**
	 * 订购时间
	 */
	private String orderTime;

	/**
	 * 续订标志，"0" 为已退订可续订
	 */
	private String subscribeFlag;

	/**
	 * 续订状态说明
	 */
	private String subscribeText;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getBusinessModelName() {
		return businessModelName;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getSubscribeFlag() {
		return subscribeFlag;
	}

	public String getSubscribeText() {
		return subscribeText;
	}
}
