package com.norvefen.tools.bg;

import com.norvefen.android.bgm.nfc.NfcBgmValue;
import com.norvefen.tools.DataFormatException;

public class BGRawDataParser {
	private static BGRawDataParser aParser = null;

	private BGRawDataParser() {
	}

	public static BGRawDataParser getInstance() {
		if (aParser == null)
			aParser = new BGRawDataParser();
		return aParser;
	}

	/**
	 * Decodes the header's records, 6 bytes each, from the start of data, taking the ring from
	 * the header's offset as NfcBgmValue does.
	 */
	public BGValues parseValuesHexData(BGHeader header, byte[] data) throws DataFormatException {
		if (data == null || data.length < header.getRecords() * 6)
			throw new DataFormatException("blood glucose data shorter than its " + header.getRecords() + " records");
		return new BGValues(NfcBgmValue.getInstance().parseValuesHexData(header.getRecords(), header.getOffsets(), data));
	}
}
