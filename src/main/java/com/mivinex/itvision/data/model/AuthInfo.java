/*
 * Carries the user details returned by authentication, login or registration: token, login name,
 * service and upgrade addresses, profile fields and membership flags. Only message has a setter.
 * The other fields have getters alone, so they are set only by code that writes private fields,
 * such as a deserializer, and stay null when the response leaves them out.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 认证/登录/注册返回的用户信息（"data"），message 由解析代码放入
 */
public class AuthInfo implements Serializable {

	/**
	 * A fixed version id keeps streams written by compatible versions of the class readable, and
	 * changing it makes earlier streams fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息；默认非空，未设置时 getMessage() 返回空消息
	 */
	private DataMessage message = new DataMessage();

	/**
	 * 用户令牌
	 */
	private String token;

	/**
	 * 登录名
	 */
	private String loginName;

	/**
	 * 业务服务地址
	 */
	private String serviceUrl;

	/**
	 * 升级信息地址
	 */
	private String optUrl;

	/**
	 * 用户编号
	 */
	private String id;

	/**
	 * 昵称
	 */
	private String nickName;

	/**
	 * 头像地址
	 */
	private String icon;

	/**
	 * 是否正式会员，"1" 为是
	 */
	private String ifFormalVip;

	/**
	 * 是否临时会员，"1" 为是
	 */
	private String ifTempVip;

	/**
	 * 会员到期时间
	 */
	private String vipExpirationTime;

	/**
	 * 账户类型
	 */
	private String accountType;

	public DataMessage getMessage() {
		return message;
	}

	/**
	 * Passing null replaces the default empty message, after which getMessage returns null.
	 */
	public void setMessage(DataMessage message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getOptUrl() {
		return optUrl;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getIfFormalVip() {
		return ifFormalVip;
	}

	public String getIfTempVip() {
		return ifTempVip;
	}

	public String getVipExpirationTime() {
		return vipExpirationTime;
	}

	public String getAccountType() {
		return accountType;
	}
}
