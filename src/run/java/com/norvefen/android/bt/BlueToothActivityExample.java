package com.norvefen.android.bt;

import android.os.Bundle;

import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Vector;

/**
 * Example: an app's subclass of BlueToothActivity scans for a paired "BPM" meter (the
 * BluetoothMeter stand-in), connects, sends BT:9 and BT:0, and prints the statuses and the
 * blood-pressure records statusFinish reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothMeter.ShadowMeterDevice.class, BluetoothMeter.ShadowMeterAdapter.class })
public class BlueToothActivityExample {
	public static class ReadingActivity extends BlueToothActivity {
		public int finishStatus = 0;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setBlueToothDeviceNameFilter(new Vector<String>(Arrays.asList("BPM")));
			setSkipIfNotPaired(true);
			prepareBluetoothAdapter();
			enableBTAdapter();
			startBTCommunication();
		}

		public BPValues getValues() {
			return (BPValues) aValues;
		}

		protected void statusDetectingBTDevice() { System.out.println("detecting meter"); }
		protected void statusTransferingData() { System.out.println("sent a command"); }
		protected void statusTryBTPairing(String sDeviceName) { System.out.println("pairing " + sDeviceName); }
		protected void statusDeviceNotFound() { System.out.println("meter not found"); }
		protected void statusDeviceFound(String sDeviceName) { System.out.println("found " + sDeviceName); }
		protected void statusDeviceConnected() { System.out.println("connected to " + mConnectedDeviceName); }
		protected void BlueToothNotFound() { System.out.println("no Bluetooth"); }
		protected void statusConnectionFail() { System.out.println("connection failed"); }
		protected void statusConnectionLost() { System.out.println("connection lost"); }
		protected void statusGetConnectedBTDeviceMacAddress(String sMacAddress) { System.out.println("address " + sMacAddress); }

		@Override
		protected void statusFinish(int status) {
			finishStatus = status;
			System.out.println("statusFinish " + status + (status == STATUS_FINISH_OK ? " (STATUS_FINISH_OK)" : ""));
			if (status == STATUS_FINISH_OK)
				for (BPRecord r : getValues().getRecordList())
					System.out.println("  " + r.getDate() + " " + r.getTime() + "  " + (int) r.getSystolic() + "/"
							+ (int) r.getDiastolic() + " mmHg, pulse " + r.getPulse());
		}
	}

	@Test
	public void readBloodPressureMeter() throws Exception {
		new BluetoothMeter("BPM 3MC1", "00:11:22:33:44:55", BluetoothMeter.END_ACTIVITY)
				.addBP(0, 2024, 5, 17, 7, 30, 128, 82, 70)
				.addBP(0, 2024, 5, 17, 21, 5, 141, 90, 76)
				.pair().inRange();
		ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		BluetoothMeter.runUntil(() -> activity.finishStatus != 0);
	}
}
