/*
 * Holds an account's name, user name, phone, host MAC, bound MACs, monthly spend, balance and
 * subscriptions, adding to the status code and message from BasicInfo, and moves them through a
 * Parcel. writeToParcel writes the BasicInfo fields first and then these eight in declaration
 * order. The Parcel constructor reads them back in exactly that order, so a field added to one
 * side must go in at the same place on the other.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 账户信息（statusCode 与 msg 在 BasicInfo 中）
 */
public class AccountInfo extends BasicInfo implements Parcelable {

	/**
	 * 账户名
	 */
	public String accountName;

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * 电话号码
	 */
	public String phoneNo;

	/**
	 * 主机MAC
	 */
	public String mainMac;

	/**
	 * 绑定的MAC
	 */
	public List<String> bindMac = new ArrayList<String>();

	/**
	 * 月消费
	 */
	public String monthExp;

	/**
	 * 余额
	 */
	public String balance;

	/**
	 * 订购
	 */
	public List<String> subscription = new ArrayList<String>();

	public AccountInfo() {
		super();
	}

	protected AccountInfo(Parcel in) {
		super(in);
		accountName = in.readString();
		userName = in.readString();
		phoneNo = in.readString();
		mainMac = in.readString();
		// createStringArrayList returns null when a null list was written, so bindMac and
		// subscription can be null after unparcelling even though both start as empty lists.
		bindMac = in.createStringArrayList();
		monthExp = in.readString();
		balance = in.readString();
		subscription = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(accountName);
		dest.writeString(userName);
		dest.writeString(phoneNo);
		dest.writeString(mainMac);
		dest.writeStringList(bindMac);
		dest.writeString(monthExp);
		dest.writeString(balance);
		dest.writeStringList(subscription);
	}

	public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
		@Override
		public AccountInfo createFromParcel(Parcel in) {
			return new AccountInfo(in);
		}

		@Override
		public AccountInfo[] newArray(int size) {
			return new AccountInfo[size];
		}
	};
}
