/*
 * Parcelable group of a title and a list of TVSeriesItem entries. The list is written as a typed
 * list, so each item goes through TVSeriesItem's own writeToParcel and CREATOR.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class TVSeriesGroup implements Parcelable {
	public TVSeriesGroup() {
		this.mGroupItems = new ArrayList<TVSeriesItem>();
	}

	private TVSeriesGroup(Parcel in) {
		mGroupTitle = in.readString();
		// A null list written by writeTypedList comes back as null here, not as an empty list,
		// because createTypedArrayList returns null in that case.
		mGroupItems = in.createTypedArrayList(TVSeriesItem.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mGroupTitle);
		dest.writeTypedList(mGroupItems);
	}

	public static final Creator<TVSeriesGroup> CREATOR = new Creator<TVSeriesGroup>() {
		@Override
		public TVSeriesGroup createFromParcel(Parcel in) {
			return new TVSeriesGroup(in);
		}

		@Override
		public TVSeriesGroup[] newArray(int size) {
			return new TVSeriesGroup[size];
		}
	};

	public ArrayList<TVSeriesItem> mGroupItems;
	public String mGroupTitle;
}
