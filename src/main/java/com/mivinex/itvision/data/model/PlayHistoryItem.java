/*
 * A mutable record of four strings, three longs and two ints that Android can pass between
 * components as a Parcel. The private constructor and writeToParcel act as a pair: both move the
 * fields in one fixed sequence.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlayHistoryItem implements Parcelable {
	public PlayHistoryItem() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: three strings, three longs,
	 * two ints, then image. Adding or moving a field on one side but not the other shifts every
	 * later read.
	 */
	private PlayHistoryItem(Parcel in) {
		name = in.readString();
		dramaName = in.readString();
		content = in.readString();
		totalTime = in.readLong();
		watchTime = in.readLong();
		schedule = in.readLong();
		totalPosition = in.readInt();
		position = in.readInt();
		image = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(dramaName);
		dest.writeString(content);
		dest.writeLong(totalTime);
		dest.writeLong(watchTime);
		dest.writeLong(schedule);
		dest.writeInt(totalPosition);
		dest.writeInt(position);
		dest.writeString(image);
	}

	public static final Creator<PlayHistoryItem> CREATOR = new Creator<PlayHistoryItem>() {
		@Override
		public PlayHistoryItem createFromParcel(Parcel in) {
			return new PlayHistoryItem(in);
		}

		@Override
		public PlayHistoryItem[] newArray(int size) {
			return new PlayHistoryItem[size];
		}
	};

	public String name;
	public String dramaName;

	public String content;
	public long totalTime;
	public long watchTime;
	public long schedule;
	public int totalPosition;
	public int position;
	public String image;

}
