/*
 * Carries an array of hot-word strings on top of the BasicInfo fields across Android Parcels.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 描述 ： 热词列表
 */
public class HotWords extends BasicInfo implements Parcelable {

	public String[] hotWords;

	public HotWords() {
		super();
	}

	protected HotWords(Parcel in) {
		super(in);
		hotWords = in.createStringArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields are written first here, and the constructor calls super(in) first, so
		// both sides keep them ahead of the string array.
		super.writeToParcel(dest, flags);
		dest.writeStringArray(hotWords);
	}

	public static final Creator<HotWords> CREATOR = new Creator<HotWords>() {
		@Override
		public HotWords createFromParcel(Parcel in) {
			return new HotWords(in);
		}

		@Override
		public HotWords[] newArray(int size) {
			return new HotWords[size];
		}
	};

}
