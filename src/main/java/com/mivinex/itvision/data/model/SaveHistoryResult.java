/*
 * Parcelable result that holds a message and a success flag; the flag defaults to false.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SaveHistoryResult implements Parcelable {
	
	public SaveHistoryResult() {
	}
	
	private SaveHistoryResult(Parcel in) {
		mMsg = in.readString();
		// The flag travels as an int, 1 for true and 0 for false; any other int reads back as
		// false.
		mSucess = (in.readInt() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMsg);
		dest.writeInt(mSucess ? 1 : 0);
	}

	public static final Creator<SaveHistoryResult> CREATOR = new Creator<SaveHistoryResult>() {
		@Override
		public SaveHistoryResult createFromParcel(Parcel in) {
			return new SaveHistoryResult(in);
		}

		@Override
		public SaveHistoryResult[] newArray(int size) {
			return new SaveHistoryResult[size];
		}
	};
	
	public String mMsg;
	public boolean mSucess = false;
	
}
