/*
 * Carries one ad entry, made of its URL, ad id and ad-slot id, across Android Parcels by writing
 * and reading the three fields in one fixed order.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ADItem implements Parcelable {

	/**
	 * 广告地址
	 */
	public String mADUrl;

	/**
	 * 广告编号
	 */
	public int mADId;

	/**
	 * 广告位编号
	 */
	public int mADPosId;

	public ADItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mADUrl);
		dest.writeInt(mADId);
		dest.writeInt(mADPosId);
	}

	public static final Parcelable.Creator<ADItem> CREATOR = new Parcelable.Creator<ADItem>() {
		@Override
		public ADItem createFromParcel(Parcel source) {
			return new ADItem(source);
		}

		@Override
		public ADItem[] newArray(int size) {
			return new ADItem[size];
		}
	};

	/**
	 * Reads back in exactly the order writeToParcel wrote them: the string, then the two ints.
	 * Changing either side alone shifts every later value.
	 */
	private ADItem(Parcel in) {
		mADUrl = in.readString();
		mADId = in.readInt();
		mADPosId = in.readInt();
	}
}
