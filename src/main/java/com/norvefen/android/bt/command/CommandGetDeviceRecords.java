package com.norvefen.android.bt.command;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;

/**
 * Parses a whole transfer received after the "BT:9" and "BT:x" commands: its header is bytes 8
 * to 24 and its records start at byte 40.
 */
public class CommandGetDeviceRecords {
	private static final int HEADER_START = 8;
	private static final int HEADER_END = 24;
	private static final int VALUES_START = 40;

	/**
	 * A BPHeader or BGHeader, or null when the header is neither.
	 */
	public static Object parseHeaderHexData(byte[] data) {
		return HeadDataParser.getInstance().parseHeaderHexData(ByteUtils.subbytes(data, HEADER_START, HEADER_END));
	}

	/**
	 * BPValues for a BPHeader, BGValues for a BGHeader, else null. A transfer too short for its
	 * header's records throws.
	 */
	public static Object parseValuesHexData(Object aHeader, byte[] data) throws DataFormatException {
		if (aHeader instanceof BPHeader)
			return BPRawDataParser.getInstance().parseValuesHexData((BPHeader) aHeader,
					ByteUtils.subbytes(data, VALUES_START, data.length - 8));
		if (aHeader instanceof BGHeader)
			return BGRawDataParser.getInstance().parseValuesHexData((BGHeader) aHeader,
					ByteUtils.subbytes(data, VALUES_START, Math.min(data.length, VALUES_START + ((BGHeader) aHeader).getRecords() * 6)));
		return null;
	}
}
