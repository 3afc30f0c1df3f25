/*
 * Reads blood-pressure and glucose meters on NfcMeterTag tags through NfcValue, NfcBpmValue and
 * NfcBgmValue. connect() opens the tag's first technology, and only NfcA also gets RATS. Each test
 * then reads the header and passes it to a record reader, so the header read always comes first.
 * The tests cover per-user record areas, how many reads a transfer takes before the tag is
 * removed, users with no area, errors reaching the caller as exceptions, and glucose ring order.
 */
package com.norvefen.android.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;

import com.norvefen.android.bgm.nfc.NfcBgmValue;
import com.norvefen.android.bpm.WrongUserException;
import com.norvefen.android.bpm.nfc.NfcBpmValue;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import meters.NfcMeterTag;

/** The NFC readers on a meter's tag, connected as a caller does (NfcA after RATS). */
@RunWith(RobolectricTestRunner.class)
public class NfcReadersTest {
	private static Calendar at(int day, int hour, int minute) {
		// Only year, month, day, hour and minute are set; the seconds and milliseconds stay those
		// of the current clock.
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, day, hour, minute);
		return c;
	}

	private static TagTechnology connect(NfcMeterTag meter) throws Exception {
		Tag t = meter.tag();
		// The first entry of the tech list picks the transport: NfcV is used as connected, while
		// NfcA is also sent RATS before any reader transceives.
		if (t.getTechList()[0].equals(NfcV.class.getName())) {
			NfcV v = NfcV.get(t);
			v.connect();
			return v;
		}
		NfcA a = NfcA.get(t);
		a.connect();
		a.transceive(NfcValue.ISO_4_CMD_RATS);
		return a;
	}

	private static String shown(ArrayList<BPRecord> records) {
		// Each record becomes date, time, systolic/diastolic and pulse, ended by ';', so one
		// string compare checks both order and values.
		StringBuilder s = new StringBuilder();
		for (BPRecord r : records)
			s.append(r.getDate() + " " + r.getTime() + " " + (int) r.getSystolic() + "/" + (int) r.getDiastolic() + " " + r.getPulse() + ";");
		return s.toString();
	}

	@Test
	public void bloodPressureRecordsOfTheMetersUserOverNfcAAndNfcV() throws Exception {
		for (int tech : new int[] { TagTechnology.NFC_A, TagTechnology.NFC_V }) {
			// memory type 5: three users; user 1's area follows user 0's
			NfcMeterTag meter = NfcMeterTag.bloodPressure(tech, 2022, 5, 1).measure(at(4, 0, 5), 98, 60, 150)
					.measure(at(5, 12, 30), 121, 79, 66).measure(at(5, 23, 59), 182, 104, 88);
			// Both technologies must yield the same header and records from the same meter data.
			TagTechnology tag = connect(meter);
			BPHeader header = (BPHeader) NfcValue.getInstance().getHeaderObject(tag);
			// The meter was built with year 2022, memory type 5 and user 1, so base year 22 and
			// type 5 come back, and user 1's index is 3, one per measure.
			assertEquals("user 1, index 3, base 22, type 5", "user " + header.getCurrentUser() + ", index " + header.getPersonIndex(1)
					+ ", base " + header.getBaseYear() + ", type " + header.getMemType());
			assertEquals("20240304 00:05 98/60 150;20240305 12:30 121/79 66;20240305 23:59 182/104 88;",
					shown(NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tag, header)));
		}
	}

	@Test
	public void everyRecordIsReadWithNoMoreReadsThanTheRecordsTake() throws Exception {
		// NfcA: 7 records end in the user's second 64-byte block; NfcV: 14 records end at block 31,
		// the last of one 32-block read. Then the phone is taken away.
		for (int[] t : new int[][] { { TagTechnology.NFC_A, 7, 2 }, { TagTechnology.NFC_V, 14, 1 } }) {
			NfcMeterTag meter = NfcMeterTag.bloodPressure(t[0], 2022, 0, 0);
			for (int i = 1; i <= t[1]; i++)
				meter.measure(at(i, 8, 0), 120 + i, 80, 60);
			TagTechnology tag = connect(meter);
			BPHeader header = (BPHeader) NfcValue.getInstance().getHeaderObject(tag);
			// Only t[2] further reads succeed after this, so a reader that read more blocks than
			// the records occupy would fail: 2 reads for NfcA, 1 for NfcV.
			meter.takenAwayAfter(t[2]);
			ArrayList<BPRecord> records = NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tag, header);
			assertEquals(t[1], records.size());
			// The last record's systolic is 120 plus the count, 127 for NfcA and 134 for NfcV,
			// which proves that the final record was read.
			assertEquals(120 + t[1], (int) records.get(t[1] - 1).getSystolic());
		}
		// users 0 and 1 both full: NfcBpmValue's own NfcV header reads user 1's whole area
		NfcMeterTag meter = NfcMeterTag.bloodPressure(TagTechnology.NFC_V, 2022, 5, 1);
		for (int i = 1; i <= 30; i++)
			meter.measure(at(i, 8, 0), 120 + i, 80, 60);
		meter.memory[6] |= 1;
		NfcV tag = (NfcV) connect(meter);
		// Here NfcBpmValue's own header is used instead of NfcValue's, and all 30 of user 1's
		// records must come back.
		assertEquals(30, NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tag, NfcBpmValue.getInstance().getHeaderObject(tag)).size());
	}

	@Test
	public void aUserWithNoAreaInTheLayoutIsAWrongUser() throws Exception {
		for (int tech : new int[] { TagTechnology.NFC_A, TagTechnology.NFC_V }) {
			// Memory type 0 with current user 2: no area exists for that user, so both
			// technologies must throw WrongUserException.
			TagTechnology tag = connect(NfcMeterTag.bloodPressure(tech, 2022, 0, 2));
			BPHeader header = (BPHeader) NfcValue.getInstance().getHeaderObject(tag);
			assertThrows(WrongUserException.class, () -> NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tag, header));
		}
	}

	@Test
	public void aFailedReadOrWriteReachesTheCaller() throws Exception {
		// glucose meter taken away after the header and the first of four reads
		NfcMeterTag glucose = NfcMeterTag.glucose(300).measure(at(1, 8, 0), 100, 1);
		NfcV g = (NfcV) connect(glucose);
		BGHeader gh = (BGHeader) NfcValue.getInstance().getHeaderObject(g);
		// The header is already read; one more read succeeds and the reads after it fail, so both
		// the four-read glucose transfer and a write must surface IOException.
		glucose.takenAwayAfter(1);
		assertThrows(IOException.class, () -> NfcBgmValue.getInstance().getDataObject(g, gh.getRecords(), gh.getOffsets()));
		assertThrows(IOException.class, () -> NfcBpmValue.getInstance().writeData(g));

		// the second of two blood-pressure records has month 13
		NfcMeterTag meter = NfcMeterTag.bloodPressure(TagTechnology.NFC_V, 2022, 0, 0).measure(at(1, 8, 0), 120, 80, 60).measure(at(2, 8, 0), 121, 80, 60);
		meter.memory[16 + 8] = 0x2D;
		TagTechnology tag = connect(meter);
		BPHeader header = (BPHeader) NfcValue.getInstance().getHeaderObject(tag);
		// Any exception passes: the bad month must stop the read instead of producing a record.
		assertThrows(Exception.class, () -> NfcBpmValue.getInstance().getDataObjectAccrodingToDeviceDefaultUser(tag, header));
	}

	@Test
	public void glucoseRecordsComeOldestFirstFromTheRing() throws Exception {
		NfcMeterTag meter = NfcMeterTag.glucose(3);
		// Reading i has day i, hour 6+i, minute 10i, 90+i mg/dL and ACPC i%2+1, so ACPC alternates
		// 2, 1, 2, 1. In three slots, the fourth reading wraps over the first, which leaves slot 1
		// oldest, and the result starts at day 2.
		for (int i = 1; i <= 4; i++)
			meter.measure(at(i, 6 + i, 10 * i), 90 + i, i % 2 + 1);
		NfcV tag = (NfcV) connect(meter);
		BGHeader header = (BGHeader) NfcValue.getInstance().getHeaderObject(tag);
		assertEquals("3 records, oldest in slot 1", header.getRecords() + " records, oldest in slot " + header.getOffsets());
		StringBuilder s = new StringBuilder();
		for (BGRecord r : NfcBgmValue.getInstance().getDataObject(tag, header.getRecords(), header.getOffsets()))
			s.append(r.getDate() + " " + r.getTime() + " " + r.getMGDL() + " " + r.getACPC() + ";");
		assertEquals("20240302 08:20 92 1;20240303 09:30 93 2;20240304 10:40 94 1;", s.toString());
	}
}
