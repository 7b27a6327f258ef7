/*
 * Parcelable episode entry of three strings, an int id and a list of BitrateInfo. The no-arg
 * constructor sets the id to -1 and starts the list empty.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class TVSeriesItem implements Parcelable {
	public TVSeriesItem() {
		mDramaId = -1;
		mBirates = new ArrayList<BitrateInfo>();
	}
	
	/**
	 * Restores only the four values that writeToParcel writes. mBirates is not parcelled, so an
	 * item read back from a Parcel has a null list.
	 */
	private TVSeriesItem(Parcel in) {
		mItemIndex = in.readString();
		mSubTitle = in.readString();
		mUrl = in.readString();
		mDramaId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mItemIndex);
		dest.writeString(mSubTitle);
		dest.writeString(mUrl);
		dest.writeInt(mDramaId);
	}

	public static final Creator<TVSeriesItem> CREATOR = new Creator<TVSeriesItem>() {
		@Override
		public TVSeriesItem createFromParcel(Parcel in) {
			return new TVSeriesItem(in);
		}

		@Override
		public TVSeriesItem[] newArray(int size) {
			return new TVSeriesItem[size];
		}
	};

	public String mItemIndex;
	public String mSubTitle;
	public String mUrl;
	public int mDramaId;
	public ArrayList<BitrateInfo> mBirates;
}
