/*
 * Wraps a single integer device kind so it can travel inside an Android Parcel. writeToParcel
 * writes that one int, and the CREATOR rebuilds an object by calling readFromParcel, so the two
 * must keep the same field order. The setter accepts any int, not only the three listed constants.
 */
package com.norvefen.android;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceType implements Parcelable {
	public static final int BPM = 1;
	public static final int BGM = 2;
	public static final int NONE = 3;
	private int iDeviceType;

	public int getDeviceType() {
		return iDeviceType;
	}

	public void setDeviceType(int iDeviceType) {
		this.iDeviceType = iDeviceType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iDeviceType);
	}
	
	public void readFromParcel(Parcel in) {
		iDeviceType = in.readInt();
	}
	
	public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {

        @Override
        public DeviceType createFromParcel(Parcel in) {
        	DeviceType aDeviceType = new DeviceType();
        	aDeviceType.readFromParcel(in);
            return aDeviceType;
        }

		@Override
		public DeviceType[] newArray(int size) {
			return new DeviceType[size];
		}
    };
}
