/*
 * Checks the byte parsers without a device. HeadDataParser tells blood-pressure headers from
 * glucose ones and returns null for others, BPRawDataParser turns 8-byte records into BPRecords
 * for the header's current user, and BGRawDataParser turns 6-byte records into BGRecords, starting
 * from the ring offset. Data shorter than its header promises must raise DataFormatException.
 */
package com.norvefen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.util.List;

import org.junit.Test;

public class ParsersTest {
	/**
	 * Narrows each int to a byte so that literals above 0x7F need no cast; for example, 0x81 is
	 * stored as -127.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	/** A BP record: year offset 2, March 23, PM 3:05 with IHB, 123 / 81, pulse 150. */
	private static final int[] BP_RECORD = { 0x23, 23, 0x80 | 0x10 | 3, 5, 0x10, 0x23, 0x81, 150 };

	@Test
	public void headerParserReadsBloodPressureAndGlucoseHeadersAndRefusesOthers() {
		BPHeader bp = (BPHeader) HeadDataParser.getInstance().parseHeaderHexData(
				bytes(0x10, 13, 0, 0, 7, 9, 0x02, 5, 0, 0, 0, 0, 0, 0, 0x43, 0));
		assertEquals(13, bp.getBaseYear());
		assertEquals(1, bp.getCurrentUser());
		assertEquals(5, bp.getPersonIndex(0));
		assertEquals(7, bp.getPersonIndex(1));
		assertEquals(9, bp.getPersonIndex(2));
		assertFalse(bp.getPersonFull(0));
		assertTrue(bp.getPersonFull(1));
		assertEquals(3, bp.getMemType());

		BGHeader bg = (BGHeader) HeadDataParser.getInstance().parseHeaderHexData(
				bytes(0x01, 0, 0x12, 0x34, 0, 0, 0, 0x02, 0, 0, 0, 0x01, 0x05, 0, 0, 0));
		assertEquals(0x234, bg.getRecords());
		assertEquals(0x105, bg.getOffsets());
		assertEquals(1, bg.getUnit());

		// A header one byte short and one with an unknown lead byte both give null rather than an
		// exception.
		assertNull(HeadDataParser.getInstance().parseHeaderHexData(new byte[16 - 1]));
		assertNull(HeadDataParser.getInstance().parseHeaderHexData(bytes(0x30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
	}

	@Test
	public void bloodPressureParserReadsTheUsersRecordsAndAFullUsersMaximum() throws Exception {
		BPHeader header = new BPHeader();
		header.setBaseYear(13);
		header.setCurrentUser(0);
		// User 0's index of 1 means one record, so only the first 8 bytes of the 240-byte buffer
		// are parsed and the zeros after them are ignored.
		header.setPersonIndex(0, 1);
		byte[] data = new byte[30 * 8];
		System.arraycopy(bytes(BP_RECORD), 0, data, 0, 8);
		List<BPRecord> records = BPRawDataParser.getInstance().parseValuesHexData(header, data).getRecordList();
		assertEquals(1, records.size());
		BPRecord r = records.get(0);
		// Base year 13 plus the record's year offset 2, and the PM flag turns hour 3 into 15:05.
		assertEquals("20150323", r.getDate());
		assertEquals("15:05", r.getTime());
		assertEquals(123, (int) r.getSystolic());
		assertEquals(81, (int) r.getDiastolic());
		assertEquals(150, r.getPulse());
		assertEquals(1, r.getIHB());

		// memory type 5 holds 30 records a user: a full user gives all of them
		header.setMemType(5);
		// Once the user is marked full, the count is the memory type's maximum of 30, not the
		// index of 1.
		header.setPersonFull(0, true);
		for (int i = 0; i < 30; i++)
			System.arraycopy(bytes(BP_RECORD), 0, data, i * 8, 8);
		assertEquals(30, BPRawDataParser.getInstance().parseValuesHexData(header, data).getRecordList().size());
		assertEquals(30, BPRawDataParser.getMaxRecordByMemType(5));
	}

	@Test
	public void glucoseParserTakesTheRingFromItsOffset() throws Exception {
		BGHeader header = new BGHeader();
		header.setRecords(3);
		// Offset 1 holds the oldest record, and the parser reads from there and wraps, so slots 1,
		// 2, 0 give 80, 300 and 90.
		header.setOffsets(1);
		// three records in ring order: the oldest one is at the offset
		byte[] data = bytes(
				15, 0x1A, 2, 0x40 | 30, 0, 90,   // 2015-01-02 10:30 AC, 90
				15, 0x1A, 1, 0x40 | 30, 0, 80,   // 2015-01-01, 80: the oldest
				0x80 | 15, 0x11, 1, 0x80, 0x01, 0x2C); // 2015-01-01 13:00 PC, 300
		List<BGRecord> records = BGRawDataParser.getInstance().parseValuesHexData(header, data).getRecordList();
		assertEquals(3, records.size());
		assertEquals(80, records.get(0).getMGDL());
		assertEquals("20150101", records.get(0).getDate());
		assertEquals(300, records.get(1).getMGDL());
		assertEquals("13:00", records.get(1).getTime());
		assertEquals(2, records.get(1).getACPC());
		assertEquals(16.7f, records.get(1).getMMOL(), 0.001);
		assertEquals(90, records.get(2).getMGDL());
	}

	@Test
	public void dataShorterThanItsHeaderIsAFormatError() {
		BPHeader bp = new BPHeader();
		// An index of 3 needs 3 × 8 = 24 bytes, but only 16 are given.
		bp.setPersonIndex(0, 3);
		try {
			BPRawDataParser.getInstance().parseValuesHexData(bp, new byte[2 * 8]);
			fail();
		} catch (DataFormatException expected) {
		}
		BGHeader bg = new BGHeader();
		// Two glucose records need 2 × 6 = 12 bytes, but only 6 are given.
		bg.setRecords(2);
		try {
			BGRawDataParser.getInstance().parseValuesHexData(bg, new byte[6]);
			fail();
		} catch (DataFormatException expected) {
		}
	}
}
