/* Stand-in for the DataDroid library (com.foxykeep.datadroid): a request, i.e. a type and named
 * String/int parameters, which an operation reads. */
package com.foxykeep.datadroid.requestmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A request type plus its parameters. Two requests are equal when their type and parameters are
 * equal. Parcelable, so request lists can be saved in a Bundle and the manager can hand the
 * operation a copy.
 */
public final class Request implements Parcelable {

    private final int mRequestType;
    /** Values are String (possibly null) or Integer. */
    private final HashMap<String, Object> mParams = new HashMap<String, Object>();

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public Request put(String name, String value) {
        mParams.put(name, value);
        return this;
    }

    public Request put(String name, int value) {
        mParams.put(name, value);
        return this;
    }

    /** The String stored under name, or null if missing or stored as an int. */
    public String getString(String name) {
        Object value = mParams.get(name);
        return value instanceof String ? (String) value : null;
    }

    /** The int stored under name, or 0 if missing or stored as a String. */
    public int getInt(String name) {
        Object value = mParams.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** getInt(name) as a String ("0" if missing or stored as a String). */
    public String getIntAsString(String name) {
        return String.valueOf(getInt(name));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Request)) {
            return false;
        }
        Request other = (Request) o;
        return mRequestType == other.mRequestType && mParams.equals(other.mParams);
    }

    @Override
    public int hashCode() {
        return 31 * mRequestType + mParams.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRequestType);
        dest.writeInt(mParams.size());
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            Request request = new Request(in.readInt());
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String name = in.readString();
                request.mParams.put(name, in.readValue(Request.class.getClassLoader()));
            }
            return request;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
