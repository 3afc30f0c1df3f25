/*
 * Round-trips a DeviceType through a Parcel. It writes the type, rewinds the data position to 0 so
 * that CREATOR reads from the start, and checks that the BGM type comes back.
 */
package com.norvefen.android;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTypeTest {
	@Test
	public void parcelsItsDeviceType() {
		DeviceType type = new DeviceType();
		type.setDeviceType(DeviceType.BGM);
		Parcel parcel = Parcel.obtain();
		type.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(DeviceType.BGM, DeviceType.CREATOR.createFromParcel(parcel).getDeviceType());
		parcel.recycle();
	}
}
