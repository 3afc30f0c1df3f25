package com.norvefen.android.bt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name and address of a Bluetooth device. Parcels both strings.
 */
public class BTInfo implements Parcelable {
	private String sDeviceName;
	private String sDeviceAddress;

	public String getDeviceName() {
		return sDeviceName;
	}

	public void setDeviceName(String sDeviceName) {
		this.sDeviceName = sDeviceName;
	}

	public String getDeviceAddress() {
		return sDeviceAddress;
	}

	public void setDeviceAddress(String sDeviceAddress) {
		this.sDeviceAddress = sDeviceAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sDeviceName);
		dest.writeString(sDeviceAddress);
	}

	/**
	 * Must read fields in the same order writeToParcel writes them.
	 */
	public void readFromParcel(Parcel in) {
		sDeviceName = in.readString();
		sDeviceAddress = in.readString();
	}

	public static final Creator<BTInfo> CREATOR = new Creator<BTInfo>() {

		@Override
		public BTInfo createFromParcel(Parcel in) {
			BTInfo aBTInfo = new BTInfo();
			aBTInfo.readFromParcel(in);
			return aBTInfo;
		}

		@Override
		public BTInfo[] newArray(int size) {
			return new BTInfo[size];
		}
	};
}
