package com.norvefen.tools.bp;

import com.norvefen.tools.DataFormatException;

import java.util.ArrayList;

public class BPRawDataParser {
	private static BPRawDataParser aParser = null;
	/**
	 * Records a user holds, by memory type 0 to 8.
	 */
	private static final int[] MAX_RECORDS = { 99, 90, 60, 48, 60, 30, 40, 80, 120 };
	private static final int BYTES_PER_RECORD = 8;

	private BPRawDataParser() {
	}

	public static BPRawDataParser getInstance() {
		if (aParser == null)
			aParser = new BPRawDataParser();
		return aParser;
	}

	/**
	 * Records per user for a memory type; 0 for a type the meters do not have.
	 */
	public static int getMaxRecordByMemType(int iMemType) {
		if (iMemType < 0 || iMemType >= MAX_RECORDS.length)
			return 0;
		return MAX_RECORDS[iMemType];
	}

	/**
	 * Decodes the current user's records from the start of data: the memory type's maximum when
	 * that user is full, else the user's index. Each record has 8 bytes: years after the base year
	 * (high nibble) and month (low nibble); day; PM (bit 7), multi-read (bits 5 and 6), IHB (bit
	 * 4) and the 12-hour clock hour (low nibble); minute; BCD hundreds of systolic (high nibble)
	 * and diastolic (low nibble); BCD systolic; BCD diastolic; pulse. Decoding stops at the first
	 * record that is no valid reading, keeping the ones before it.
	 *
	 * @throws DataFormatException when data is shorter than the records the header counts
	 */
	public BPValues parseValuesHexData(BPHeader header, byte[] data) throws DataFormatException {
		int iUser = header.getCurrentUser();
		int iRecords = header.getPersonFull(iUser) ? getMaxRecordByMemType(header.getMemType())
				: header.getPersonIndex(iUser);
		if (data == null || data.length < iRecords * BYTES_PER_RECORD)
			throw new DataFormatException("blood pressure data shorter than its " + iRecords + " records");
		ArrayList<BPRecord> aList = new ArrayList<BPRecord>();
		for (int i = 0; i < iRecords; i++) {
			BPRecord aRecord = decodeOneRecord(data, i * BYTES_PER_RECORD, header.getBaseYear());
			if (aRecord == null)
				break;
			aList.add(aRecord);
		}
		return new BPValues(aList);
	}

	private BPRecord decodeOneRecord(byte[] data, int iStart, int iBaseYear) {
		int iMonth = data[iStart] & 0x0F;
		int iDay = data[iStart + 1] & 0xFF;
		int iFlags = data[iStart + 2] & 0xFF;
		int iHour = iFlags & 0x0F;
		int iMinute = data[iStart + 3] & 0xFF;
		int iHundreds = data[iStart + 4] & 0xFF;
		int iSystolic = bcd(data[iStart + 5]);
		int iDiastolic = bcd(data[iStart + 6]);
		if (iMonth < 1 || iMonth > 12 || iDay < 1 || iDay > 31 || iHour > 12 || iMinute > 59
				|| (iHundreds >> 4) > 9 || (iHundreds & 0x0F) > 9 || iSystolic < 0 || iDiastolic < 0)
			return null;
		// 12-hour clock to 24 hours: PM 3 gives 15, AM 12 gives 0.
		if ((iFlags & 0x80) != 0 && iHour != 12)
			iHour += 12;
		else if ((iFlags & 0x80) == 0 && iHour == 12)
			iHour = 0;
		BPRecord aRecord = new BPRecord();
		aRecord.setDate(String.format("%04d%02d%02d", 2000 + iBaseYear + ((data[iStart] >> 4) & 0x0F), iMonth, iDay));
		aRecord.setTime(String.format("%02d:%02d", iHour, iMinute));
		aRecord.setSystolic((iHundreds >> 4) * 100 + iSystolic);
		aRecord.setDiastolic((iHundreds & 0x0F) * 100 + iDiastolic);
		aRecord.setPulse(data[iStart + 7] & 0xFF);
		aRecord.setIHB((iFlags >> 4) & 0x01);
		// bits 5 and 6: 1 and 1 give 2, 1 and 0 give 1, neither gives 0
		aRecord.setMultiRead((iFlags & 0x20) == 0 ? 0 : ((iFlags & 0x40) == 0 ? 1 : 2));
		aRecord.setMemo("");
		return aRecord;
	}

	/**
	 * Two BCD digits, or -1 when a nibble is above 9.
	 */
	private static int bcd(byte b) {
		int iHigh = (b >> 4) & 0x0F, iLow = b & 0x0F;
		return (iHigh > 9 || iLow > 9) ? -1 : iHigh * 10 + iLow;
	}
}
