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

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getBusinessModelName() {
		return businessModelName;
	}

	public void setBusinessModelName(String businessModelName) {
		this.businessModelName = businessModelName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getSubscribeFlag() {
		return subscribeFlag;
	}

	public void setSubscribeFlag(String subscribeFlag) {
		this.subscribeFlag = subscribeFlag;
	}

	public String getSubscribeText() {
		return subscribeText;
	}

	public void setSubscribeText(String subscribeText) {
		this.subscribeText = subscribeText;
	}
}
