/*
 * Reports the outcome of a charge as a success flag and a message, carried across Android Parcels.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChargeResult implements Parcelable {

    /**
     * 成功与否
     */
    public boolean mSucess = false;

    /**
     * 信息
     */
    public String mMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMsg);
        dest.writeInt(mSucess ? 1 : 0);
    }

    public static final Parcelable.Creator<ChargeResult> CREATOR = new Parcelable.Creator<ChargeResult>() {
        @Override
        public ChargeResult createFromParcel(Parcel source) {
            return new ChargeResult(source);
        }

        @Override
        public ChargeResult[] newArray(int size) {
            return new ChargeResult[size];
        }
    };

    private ChargeResult(Parcel in) {
        mMsg = in.readString();
        // The flag travels as an int: writeToParcel sends 1 for true and 0 for false, and only 1
        // reads back as true. The message is written first, so both sides must keep
        // string-then-int order.
        mSucess = (in.readInt() == 1) ? true : false;
    }

    public ChargeResult() {
    }
}
