package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述 ： 接口返回的基本信息（状态码与提示），由 HotWords、AccountInfo 等整体解析的返回继承
 */
public abstract class BasicInfo implements Parcelable {

	/**
	 * 状态码，"000000" 为成功
	 */
	public String statusCode;

	/**
	 * 提示信息
	 */
	public String msg;

	public BasicInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; subclasses call this first.
	 */
	protected BasicInfo(Parcel in) {
		statusCode = in.readString();
		msg = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(statusCode);
		dest.writeString(msg);
	}
}
