/*
 * Exercises BlueToothActivity's read cycle through ReadingActivity against the meter that
 * BluetoothMeter's shadows put in range: scan, connect, transfer, and the finishStatus the read
 * ends with. Each test builds a meter, starts or prepares an activity, then runs until
 * finishStatus leaves 0. The tests check that only one zone's records are kept, that a count
 * disagreeing with the header is reported, that a second read by address works after a first, and
 * that prepared instances leave another app's discovery running.
 */
package com.norvefen.android.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.norvefen.android.bt.BlueToothActivityExample.ReadingActivity;
import com.norvefen.tools.bp.BPRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothMeter.ShadowMeterDevice.class, BluetoothMeter.ShadowMeterAdapter.class })
public class BlueToothActivityTest {
	/** Counts the not-found reports of an instance that is only prepared. */
	public static class PreparedActivity extends ReadingActivity {
		/**
		 * Incremented by statusDeviceNotFound; the last test expects it to stay 0 while a
		 * discovery it did not start is running.
		 */
		int notFound = 0;

		@Override
		protected void statusDeviceNotFound() { notFound++; }
	}

	private static BluetoothMeter meter() throws Exception {
		// Each test starts from the same paired, in-range meter; the by-address test connects to
		// this meter's address.
		return new BluetoothMeter("BPM 3MC1", "00:11:22:33:44:55", BluetoothMeter.END_ACTIVITY).pair().inRange();
	}

	private static ReadingActivity read() throws Exception {
		ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		// finishStatus is 0 until a read ends, so waiting for any other value catches every
		// outcome, not just success.
		BluetoothMeter.runUntil(() -> activity.finishStatus != 0);
		return activity;
	}

	@Test
	public void scansConnectsAndReportsTheZonesRecords() throws Exception {
		// The first argument is the zone: two records are in zone 0 and one is in zone 1, so the
		// list holds 2, and index 1 is the second zone-0 record added (141/90, pulse 76).
		meter().addBP(0, 2024, 5, 17, 7, 30, 128, 82, 70).addBP(1, 2024, 5, 18, 8, 0, 150, 95, 80)
				.addBP(0, 2024, 5, 17, 21, 5, 141, 90, 76);
		ReadingActivity activity = read();
		assertEquals(BlueToothActivity.STATUS_FINISH_OK, activity.finishStatus);
		assertEquals(2, activity.getValues().getRecordList().size());
		BPRecord r = activity.getValues().getRecordList().get(1);
		assertEquals("20240517 21:05 141/90 76", r.getDate() + " " + r.getTime() + " " + (int) r.getSystolic() + "/"
				+ (int) r.getDiastolic() + " " + r.getPulse());
	}

	@Test
	public void zoneWithoutRecordsEndsOkButNoData() throws Exception {
		meter().addBP(1, 2024, 5, 18, 8, 0, 150, 95, 80);
		assertEquals(BlueToothActivity.STATUS_FINISH_OK_BUT_NO_DATA, read().finishStatus);
	}

	@Test
	public void recordCountDisagreeingWithHeaderIsFormatError() throws Exception {
		BluetoothMeter meter = meter().addBP(0, 2024, 5, 17, 7, 30, 128, 82, 70).addBP(0, 2024, 5, 17, 21, 5, 141, 90, 76);
		// Makes the records sent disagree with the count the header gives, which the activity ends
		// as a data format error.
		meter.corruptRecord(0, 1);
		assertEquals(BlueToothActivity.STATUS_FINISH_DATA_FORMAT_ERROR, read().finishStatus);
	}

	@Test
	public void readByAddressAfterAReadReportsTheNewRecords() throws Exception {
		meter().addBP(0, 2024, 6, 2, 9, 0, 122, 81, 61);
		PreparedActivity activity = Robolectric.buildActivity(PreparedActivity.class).get();
		activity.prepareBluetoothAdapter();
		byte[] emptyRead = new byte[290]; // a finished read: a header of memory type 0, then F7 F8
		emptyRead[288] = (byte) 0xF7;
		emptyRead[289] = (byte) 0xF8;
		for (byte b : emptyRead)
			activity.mHandler.obtainMessage(2, b & 0xFF, -1).sendToTarget();
		BluetoothMeter.runUntil(() -> activity.finishStatus != 0);
		// Reset, so that the next wait runs until the second read ends instead of returning at
		// once on the first read's status.
		activity.finishStatus = 0;
		activity.startBTCommunication("00:11:22:33:44:55");
		BluetoothMeter.runUntil(() -> activity.finishStatus != 0);
		assertEquals(BlueToothActivity.STATUS_FINISH_OK, activity.finishStatus);
		assertEquals("20240602", activity.getValues().getRecordList().get(0).getDate());
	}

	@Test
	public void readEndsOnItsOwnInstanceAndOthersDiscoveryIsLeftAlone() throws Exception {
		meter().addBP(0, 2024, 5, 17, 7, 30, 128, 82, 70);
		ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		PreparedActivity prepared = Robolectric.buildActivity(PreparedActivity.class).get();
		prepared.setBlueToothDeviceNameFilter(new Vector<String>(Arrays.asList("BPM")));
		prepared.prepareBluetoothAdapter();
		BluetoothMeter.runUntil(() -> reading.finishStatus != 0);
		// A finished read must leave its own instance no longer communicating.
		assertFalse(reading.isBTCommunicationRunning());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.startDiscovery(); // another app's search
		// Idling delivers the discovery broadcasts; discovery must still be on, and the prepared
		// instance must not have counted a not-found report.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isDiscovering());
		assertEquals(0, prepared.notFound);
	}
}
