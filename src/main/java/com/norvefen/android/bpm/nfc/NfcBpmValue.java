/*
 * Reads blood pressure records from a monitor's NFC tag over NfcV or NfcA and turns them into
 * BPRecord lists. For NfcV, a caller normally reads the header with getHeaderObject, which yields
 * memory type, current user, per-user record index, full flags and base year. That header then
 * goes to getDataObjectAccrodingToDeviceDefaultUser, which picks the current user's values and
 * calls getDataObject. The TagTechnology overloads dispatch on the tag class and return null for
 * any other technology. The NfcA path reads whole blocks and hands the bytes to BPRawDataParser,
 * while the NfcV path reads 32-block chunks and decodes each 8-byte record itself.
 */
package com.norvefen.android.bpm.nfc;

import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.fromtw.android.tools.HexToInteger;
import com.norvefen.android.bpm.WrongUserException;
import com.norvefen.android.nfc.NfcValue;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

public class NfcBpmValue {
	/**
	 * Logcat tag used by the debug output of the NfcA read path.
	 */
	protected static final String TAG = "H&L-BaseLib-NFC";
	/**
	 * Created on the first getInstance call and returned on every later one; the class keeps no
	 * other state between calls.
	 */
	private static NfcBpmValue aInstance = null;

	private NfcBpmValue() {
	}

	public static NfcBpmValue getInstance() {
		if (aInstance == null)
			aInstance = new NfcBpmValue();
		return aInstance;
	}

	public void writeData(NfcV aTag) throws Exception {

		try {

			// Same frame layout as the reads below: flags byte, command byte, block address low
			// byte then high byte, then the four data bytes of one block.
			byte[] WriteSingleBlockCommand = { 0x0A, 0x21, (byte) 0xFE, 0x01,
					(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x5A };

			// The response is discarded; a failure is printed and passed on to the caller.
			aTag.transceive(WriteSingleBlockCommand);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;

		}

	}

	/**
	 * get UUID from NfcV
	 */
	public String getUUID(NfcV aTag) {
		// Only formats the tag's ID bytes as hex text; no command is sent to the tag.
		return HexToInteger.getHexToString(aTag.getTag().getId());
	}

	/**
	 * get BPMHeader Object from NfcV
	 */
	public BPHeader getHeaderObject(NfcV aTag) {

		try {

			BPHeader aHeader = null;

			// The last byte is the block count minus one, so four 4-byte blocks are read and
			// response holds a status byte followed by 16 header bytes.
			byte[] ReadSigleBlockCommand = { 0x0A, 0x23, 0x00, 0x00, 0x03 };
			byte[] response = aTag.transceive(ReadSigleBlockCommand);

			// A zero first byte means the tag reported no error; otherwise aHeader stays null and
			// null is returned, just as for any exception.
			if ((response != null) && (response[0] == 0)) {
				aHeader = new BPHeader();

				int iFull = response[7];
				byte[] baseYearByte = { response[2] };
				String sBaseYear = HexToInteger.getHexToString(baseYearByte);
				// The memory type is the low nibble of data byte 14; it selects the per-user
				// layout used in getDataObject.
				aHeader.setMemType(response[15] & 0x0F);
				// The record indices of users 0, 1 and 2 come from bytes 8, 5 and 6, in that
				// order.
				aHeader.setPersonIndex(0, response[8]);
				aHeader.setPersonIndex(1, response[5]);
				aHeader.setPersonIndex(2, response[6]);

				System.out.println("current user , byte 0 = " + (response[1] & 0xFF));

				// Only 0x00, 0x10 and 0x20 map to users 0, 1 and 2; any other value leaves
				// setCurrentUser uncalled.
				if ((response[1] & 0xFF) == 0)
					aHeader.setCurrentUser(0);
				else if ((response[1] & 0xFF) == 0x10)
					aHeader.setCurrentUser(1);
				else if ((response[1] & 0xFF) == 0x20)
					aHeader.setCurrentUser(2);

				// Bits 0, 1 and 2 belong to users 0, 1 and 2; a set bit makes getDataObject read
				// the user's whole capacity instead of only the index count.
				if ((iFull & 0x01) == 1)
					aHeader.setPersonFull(0, true);
				if ((iFull & 0x02) == 2)
					aHeader.setPersonFull(1, true);
				if ((iFull & 0x04) == 4)
					aHeader.setPersonFull(2, true);

				// 0xFF is stored as -1, which makes the NfcV decoder derive the year from today's
				// date. Other values are parsed back from their hex text, and text above 7F is out
				// of byte range, so parseByte throws and the method returns null.
				if (!sBaseYear.equals("FF"))
					aHeader.setBaseYear(Byte.parseByte(sBaseYear, 16));
				else
					aHeader.setBaseYear(-1);

			}
			return aHeader;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get BPMRecord array object by current BPMDevice user setting with NfcBase
	 * Object
	 */
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			TagTechnology aTag, BPHeader aHeader) throws WrongUserException,
			Exception {

		if (aTag instanceof NfcV)
			return getDataObjectAccrodingToDeviceDefaultUser((NfcV) aTag, aHeader);
		else if (aTag instanceof NfcA)
			return getDataObjectAccrodingToDeviceDefaultUser((NfcA) aTag, aHeader);

		return null;
	}

	/**
	 * get BPMRecord array object by current BPMDevice user setting from NfcV
	 */
	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			NfcV aTag, BPHeader aHeader) throws WrongUserException, Exception {
		// aHeader must not be null, although getHeaderObject can return null. The current user
		// selects which full flag and index are passed on, together with memory type and base
		// year.
		boolean bFullBit = aHeader.getPersonFull(aHeader.getCurrentUser());
		int iIndex = aHeader.getPersonIndex(aHeader.getCurrentUser());
		return NfcBpmValue.getInstance().getDataObject(aTag, aHeader.getMemType(),
				aHeader.getCurrentUser(), iIndex, bFullBit, aHeader.getBaseYear());
	}

	public ArrayList<BPRecord> getDataObjectAccrodingToDeviceDefaultUser(
			NfcA aTag, BPHeader aHeader) throws WrongUserException, Exception {
		// Same selection as the NfcV overload; only the getDataObject overload reached differs.
		boolean bFullBit = aHeader.getPersonFull(aHeader.getCurrentUser());
		int iIndex = aHeader.getPersonIndex(aHeader.getCurrentUser());
		return NfcBpmValue.getInstance().getDataObject(aTag, aHeader.getMemType(),
				aHeader.getCurrentUser(), iIndex, bFullBit, aHeader.getBaseYear());
	}

	/**
	 * get BPMRecord array object by in-parameter
	 */
	public ArrayList<BPRecord> getDataObject(TagTechnology aTag, int iMemType,
			int UserId, int iIndex, boolean bFull, int iBaseYear)
			throws WrongUserException, Exception {

		if (aTag instanceof NfcV)
			return getDataObject((NfcV) aTag, iMemType, UserId, iIndex, bFull,
					iBaseYear);
		else if (aTag instanceof NfcA)
			return getDataObject((NfcA) aTag, iMemType, UserId, iIndex, bFull,
					iBaseYear);

		return null;
	}

	public ArrayList<BPRecord> getDataObject(NfcA aTag, int iMemType,
			int UserId, int iIndex, boolean bFull, int iBaseYear)
			throws WrongUserException, Exception {
		// Here the per-user capacity comes from BPRawDataParser, while the NfcV path keeps its own
		// fixed table.
		int iMaxRecordsPerUser = BPRawDataParser
				.getMaxRecordByMemType(iMemType);
		int iOffset = 0;
		// Per-user starting block numbers for users 0, 1 and 2; reading begins one block earlier,
		// and -1 marks a user that this memory type does not have.
		int iOffset1 = 0;
		int iOffset2 = 0;
		int iOffset3 = 0;
		byte[] ReadSigleBlockCommand = { 0x51, 0x00 };

		int iTempRecords = 0;

		// Every memory type takes the full capacity when bFull is set and the index count
		// otherwise; an unknown type leaves all offsets and the count at 0.
		if (iMemType == 0) {
			iOffset1 = 1;
			iOffset2 = -1;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 1) {
			iOffset1 = 1;
			iOffset2 = 46;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 2) {
			iOffset1 = 1;
			iOffset2 = -1;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 3) {
			iOffset1 = 1;
			iOffset2 = 25;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 4) {
			iOffset1 = 1;
			iOffset2 = 31;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 5) {
			iOffset1 = 1;
			iOffset2 = 16;
			iOffset3 = 31;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 6) {
			iOffset1 = 1;
			iOffset2 = 21;
			iOffset3 = 41;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 7) {
			iOffset1 = 1;
			iOffset2 = 41;
			iOffset3 = 81;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 8) {
			iOffset1 = 1;
			iOffset2 = 61;
			iOffset3 = -1;

			if (bFull)
				iTempRecords = iMaxRecordsPerUser;
			else
				iTempRecords = iIndex;
		}

		// Example: an index of 150 with a capacity of 120 becomes 120, and a negative index
		// becomes 0.
		iTempRecords = limitRecords(iTempRecords, iMaxRecordsPerUser);

		if (UserId == 0) {
			iOffset = iOffset1;
		} else if (UserId == 1) {
			iOffset = iOffset2;
		} else if (UserId == 2) {
			iOffset = iOffset3;
		}

		// Reached when the chosen user has no area in this memory type, for example user 1 on type
		// 0 or user 2 on type 1.
		if (iOffset == -1) {
			throw new WrongUserException(
					"wrong blood pressure monitor user setting");
		}

		// Filled in order by put, which throws BufferOverflowException if the blocks read exceed
		// 2000 bytes.
		ByteBuffer aBF = ByteBuffer.allocate(2000);
		Log.d(TAG, "NfcBpmValue offset = " + iOffset);
		int iLength = 0;
		byte[] block = null;

		// read the user's blocks one by one and append them to the buffer. The records start 16
		// bytes into the first 64-byte block, so a count of 8n + 7 takes n + 2 blocks.
		for (int i = (iOffset - 1); i < (((iTempRecords + 1) / 8) + iOffset); i++) {
			// The second command byte carries the block number. Example: type 5, user 1 (offset
			// 16) with 30 records gives (30 + 1) / 8 + 16 = 19 as the bound, so blocks 15 to 18
			// are read.
			ReadSigleBlockCommand[1] = (byte) i;
			block = aTag.transceive(ReadSigleBlockCommand);
			Log.d(TAG, "block bye size=" + block.length);

			iLength += block.length;
			for (int j = 0; j < block.length; j++) {
				aBF.put(block[j]);
			}
		}

		Log.d(TAG, "NfcBpmValue data size = " + iLength + ",string = "
				+ NfcValue.getHexToString(NfcValue.copy(aBF.array(), 16, iLength)));

		// The parser gets a fresh header that carries only the chosen user's full flag and index,
		// plus memory type, user and base year.
		BPHeader aHeader = new BPHeader();
		aHeader.setMemType(iMemType);
		aHeader.setCurrentUser(UserId);
		aHeader.setBaseYear(iBaseYear);
		aHeader.setPersonFull(UserId, bFull);
		aHeader.setPersonIndex(UserId, iIndex);

		Log.d(TAG, "NfcBpmValue BPHeader memtype=" + aHeader.getMemType()
				+ ",current user = " + aHeader.getCurrentUser()
				+ ",base year =" + aHeader.getBaseYear() + ",Personal full="
				+ aHeader.getPersonFull(aHeader.getCurrentUser())
				+ ",personal index="
				+ aHeader.getPersonIndex(aHeader.getCurrentUser()));

		// Parsing starts 16 bytes into the buffer, past the part of the first block that comes
		// before the records; decoding into records is left to BPRawDataParser.
		return BPRawDataParser.getInstance()
				.parseValuesHexData(aHeader,
						NfcValue.copy(aBF.array(), 16, iLength)).getRecordList();
	}

	public ArrayList<BPRecord> getDataObject(NfcV aTag, int iMemType,
			int UserId, int iIndex, boolean bFull, int iBaseYear)
			throws WrongUserException, Exception {
		int iOffset = 0;
		// Offsets count 4-byte blocks from the start of the tag. Each record takes two blocks, so
		// user areas lie twice the capacity apart: type 5 places users at 4, 64 and 124 for 30
		// records each.
		int iOffset1 = 0;
		int iOffset2 = 0;
		int iOffset3 = 0;

		int iTempRecords = 0;
		int iTotalRecordsPerUser = 0;
		byte[] ReadSigleBlockCommand = { 0x0A, 0x23, 0x00, 0x00, 0x01 };

		if (iMemType == 0) {
			iOffset1 = 4;
			iOffset2 = -1;
			iOffset3 = -1;
			iTotalRecordsPerUser = 99;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 1) {
			iOffset1 = 4;
			iOffset2 = 184;
			iOffset3 = -1;
			iTotalRecordsPerUser = 90;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 2) {
			iOffset1 = 4;
			iOffset2 = -1;
			iOffset3 = -1;
			iTotalRecordsPerUser = 60;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 3) {
			iOffset1 = 4;
			iOffset2 = 100;
			iOffset3 = -1;
			iTotalRecordsPerUser = 48;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 4) {
			iOffset1 = 4;
			iOffset2 = 124;
			iOffset3 = -1;
			iTotalRecordsPerUser = 60;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 5) {
			iOffset1 = 4;
			iOffset2 = 64;
			iOffset3 = 124;
			iTotalRecordsPerUser = 30;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 6) {
			iOffset1 = 4;
			iOffset2 = 84;
			iOffset3 = 164;
			iTotalRecordsPerUser = 40;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 7) {
			iOffset1 = 4;
			iOffset2 = 164;
			iOffset3 = 324;
			iTotalRecordsPerUser = 80;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		} else if (iMemType == 8) {
			iOffset1 = 4;
			iOffset2 = 244;
			iOffset3 = -1;
			iTotalRecordsPerUser = 120;
			if (bFull)
				iTempRecords = iTotalRecordsPerUser;
			else
				iTempRecords = iIndex;
		}

		iTempRecords = limitRecords(iTempRecords, iTotalRecordsPerUser);

		ArrayList<BPRecord> aReturn = new ArrayList<BPRecord>();

		try {
			iTotalRecordsPerUser = iTotalRecordsPerUser * 2;
			int iMultiReadMode = 0;

			if (UserId == 0) {
				iOffset = iOffset1;
			} else if (UserId == 1) {
				iOffset = iOffset2;
			} else if (UserId == 2) {
				iOffset = iOffset3;
			}

			// This WrongUserException is thrown inside the try; the catch at the bottom passes it
			// on to the caller, as for NfcA.
			if (iOffset == -1) {
				throw new WrongUserException(
						"wrong blood pressure monitor user setting");
			}

			// Reads are aligned to 32-block chunks: RF_Offset_Index is the chunk that holds the
			// first record, RF_Offset_ByteIndex is the block position inside it (counted in
			// blocks), and iMultiRead is the chunk count, rounded up.
			int RF_Offset_Index = iOffset / 32;
			int RF_Offset_ByteIndex = iOffset - (RF_Offset_Index * 32);
			int iTotalDataSize = RF_Offset_ByteIndex + iTempRecords * 2;
			int iMultiRead = iTotalDataSize / 32;

			// Example: type 7, user 2, full: offset 324 gives chunk 10 and position 4; 4 + 80 * 2
			// = 164 blocks, which is 5 chunks with 4 blocks left over, so 6 chunks are read
			// starting at block 320.
			if (iTotalDataSize - iMultiRead * 32 > 0) {
				iMultiRead += 1;
			}

			// read 32 blocks per command
			ReadSigleBlockCommand[4] = 0x1F;
			byte[] _block = null;

			ByteBuffer aBF;
			// Each chunk adds the data bytes that follow its flag byte; at 128 bytes per chunk,
			// the nine chunks of type 8 user 1 need 1152 bytes.
			aBF = ByteBuffer.allocate(2300);

			for (int i = 0; i < iMultiRead; i++) {

				int iOffsetPerRead = ((RF_Offset_Index + i) * 32);
				// wrap returns big-endian bytes, so _addr[1] is the low byte: block 320 (0x0140)
				// is sent as 0x40 then 0x01.
				byte[] _addr = wrap((short) iOffsetPerRead);
				ReadSigleBlockCommand[2] = _addr[1];
				ReadSigleBlockCommand[3] = _addr[0];
				_block = aTag.transceive(ReadSigleBlockCommand);

				// skip the response flag byte
				for (int j = 1; j < _block.length; j++) {
					aBF.put(_block[j]);
				}

			}

			byte[] data = aBF.array();

			// Byte position of the first record in the buffer is the block position times 4, for
			// example 16 in the case above.
			int iStartIndex = ((iOffset - (RF_Offset_Index * 32)) * 4);

			// i advances by 2 per record, so record k starts at byte iStartIndex + 8k.
			for (int i = 0; i < iTempRecords * 2; i = i + 2) {

				final int MEASUREMENT_INFORMATION_BYTE_NUM = 1;
				final int DATE_AND_TIME_BYTE_NUM = 3;
				final int PULSE_BYTE_NUM = 1;
				final int BYTES_DATA_PER_UNIT = MEASUREMENT_INFORMATION_BYTE_NUM
						+ DATE_AND_TIME_BYTE_NUM + 2 * 2 + PULSE_BYTE_NUM;

				byte[] _rawdata = new byte[BYTES_DATA_PER_UNIT];

				int iUnit = 4;
				// Copies the record's 8 bytes into _rawdata[1..8], and _rawdata[0] stays 0. Byte 1
				// holds the year offset and month, 2 the day, 3 flags and hour, 4 the minute, 5 to
				// 7 the pressures and 8 the pulse.
				for (int j = 1; j < BYTES_DATA_PER_UNIT; j++) {
					_rawdata[j] = data[iStartIndex - MEASUREMENT_INFORMATION_BYTE_NUM + (i * iUnit)
							+ j];
				}

				// values are BCD coded: hundreds of systolic / diastolic share one byte
				String temp = new String();
				byte source = _rawdata[5];
				temp = HexToInteger.getHexToString(source);
				// Example: bytes 0x10, 0x28 and 0x85 give systolic 100 + 20 + 8 = 128 and
				// diastolic 0 + 80 + 5 = 85.
				int iSystolic100 = Integer.parseInt(temp.substring(0, 1)) * 100;
				int iDiastolic100 = Integer.parseInt(temp.substring(1, 2)) * 100;

				source = _rawdata[6];
				temp = HexToInteger.getHexToString(source);
				int iSystolic10 = Integer.parseInt(temp.substring(0, 1)) * 10;
				int iSystolic1 = Integer.parseInt(temp.substring(1, 2));

				source = _rawdata[7];
				temp = HexToInteger.getHexToString(source);
				int iDiastolic10 = Integer.parseInt(temp.substring(0, 1)) * 10;
				int iDiastolic1 = Integer.parseInt(temp.substring(1, 2));

				BPRecord aBPMValue = new BPRecord();
				String sMonth, sDay, sHour, sMinute;

				// The month is the low nibble of byte 1. The day is the signed byte, so values of
				// 0x80 and above come out negative and fail the day check below.
				int month = _rawdata[1] & 0x0F;
				int day = _rawdata[2];

				if (month < 10)
					sMonth = "0" + month;
				else
					sMonth = "" + month;

				if (day < 10)
					sDay = "0" + day;
				else
					sDay = "" + day;

				int ibpyear = 0;

				if (iBaseYear != -1) {
					// The high nibble counts years from the base year: base 13 with nibble 2 gives
					// 2015.
					int ibptemp = (_rawdata[1] >> 4) & 0x0F;
					ibpyear += 2000 + iBaseYear + ibptemp;
				} else {

					// no base year: assume the latest year that does not lie in the future
					java.util.Calendar thisCalendar = java.util.Calendar
							.getInstance();
					thisCalendar
							.set(java.util.Calendar.MONTH, month - 1);
					thisCalendar.set(java.util.Calendar.DAY_OF_MONTH,
							day);
					// Example: a 12/20 record read on any date before 20 December is placed in the
					// previous year. The comparison keeps the current time of day on the set date.
					if (thisCalendar.getTimeInMillis() > java.util.Calendar
							.getInstance().getTimeInMillis()) {
						ibpyear += java.util.Calendar.getInstance().get(
								Calendar.YEAR) - 1;
					} else {
						ibpyear += java.util.Calendar.getInstance().get(
								Calendar.YEAR);
					}
				}

				// Bit 7 of byte 3 is the PM flag, shifted to 0x08, and the low nibble is a 12-hour
				// clock hour: PM 3 becomes 15, AM 12 becomes 0, PM 12 stays 12.
				int amPm = (_rawdata[3] >> 4) & 0x08;
				int hour = _rawdata[3] & 0x0F;

				aBPMValue.setDate(ibpyear + sMonth + sDay);// ex. 20130323

				if (amPm == 8 && hour != 12)
					hour += 12;
				else if (amPm == 0 && hour == 12)
					hour = 0;
				if (hour < 10)
					sHour = "0" + hour;
				else
					sHour = "" + hour;

				// The minute is the signed byte; a negative value yields text such as "0-5", which
				// parseInt rejects, so the read fails.
				if (_rawdata[4] < 10)
					sMinute = "0" + _rawdata[4];
				else
					sMinute = "" + (_rawdata[4]);

				// Bit 4 is the IHB flag and bits 5 and 6 give the multi-read mode. Bit 6 alone
				// matches no branch and keeps the previous record's mode, or 0 for the first,
				// because iMultiReadMode is declared outside the loop.
				int iIHB = ((_rawdata[3] >> 4) & 0x01);
				int iMultiBit5 = ((_rawdata[3] >> 5) & 0x01);
				int iMultiBit6 = ((_rawdata[3] >> 6) & 0x01);

				if ((iMultiBit5 == 1) && (iMultiBit6 == 1))
					iMultiReadMode = 2;
				else if ((iMultiBit5 == 1) && (iMultiBit6 == 0))
					iMultiReadMode = 1;
				else if ((iMultiBit5 == 0) && (iMultiBit6 == 0))
					iMultiReadMode = 0;

				aBPMValue.setMultiRead(iMultiReadMode);
				aBPMValue.setIHB(iIHB);
				aBPMValue.setTime(sHour + ":" + sMinute);

				aBPMValue.setSystolic(iSystolic100 + iSystolic10 + iSystolic1);
				aBPMValue.setDiastolic(iDiastolic100 + iDiastolic10
						+ iDiastolic1);
				aBPMValue.setPulse(_rawdata[8] & 0xFF);
				aBPMValue.setMemo("");

				// These checks run after the record is built. A failure throws, and the catch
				// below passes it on, so no truncated list is returned.
				if (month > 12 || month < 0)
					throw new Exception();
				if (day > 31 || day < 0)
					throw new Exception();
				// Hours 13 to 15 with PM set become 25 to 27 and fail here.
				if (hour > 24 || hour < 0)
					throw new Exception();
				if (Integer.parseInt(sMinute) > 60
						|| Integer.parseInt(sMinute) < 0)
					throw new Exception();

				aReturn.add(aBPMValue);

			} // for
		} // try
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// One record per index up to iTempRecords, in memory order; the list is empty when the
		// count is 0.
		return aReturn;
	}// end of the method

	private byte[] wrap(short a) {
		// Big-endian: the high byte comes first.
		return ByteBuffer.allocate(2).putShort(a).array();
	}

	/**
	 * Clamps a record count into 0..iMaxRecords; a negative maximum also yields 0.
	 */
	private int limitRecords(int iRecords, int iMaxRecords) {
		if (iRecords < 0)
			return 0;
		if (iRecords > iMaxRecords)
			return Math.max(iMaxRecords, 0);
		return iRecords;
	}

	private byte convert1Byte(short a) {
		return ByteBuffer.allocate(1).putShort(a).array()[0];
	}

}
