package com.norvefen.android.bt;

import static org.junit.Assert.assertEquals;

import com.norvefen.android.bt.BlueToothActivityExample.ReadingActivity;
import com.norvefen.tools.bp.BPRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothMeter.ShadowMeterDevice.class, BluetoothMeter.ShadowMeterAdapter.class })
public class BlueToothActivityTest {
	private static BluetoothMeter meter() throws Exception {
		return new BluetoothMeter("BPM 3MC1", "00:11:22:33:44:55", BluetoothMeter.END_ACTIVITY).pair().inRange();
	}

	private static ReadingActivity read() throws Exception {
		ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class).setup().get();
		BluetoothMeter.runUntil(() -> activity.finishStatus != 0);
		return activity;
	}

	@Test
	public void scansConnectsAndReportsTheZonesRecords() throws Exception {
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
		meter.corruptRecord(0, 1);
		assertEquals(BlueToothActivity.STATUS_FINISH_DATA_FORMAT_ERROR, read().finishStatus);
	}
}
