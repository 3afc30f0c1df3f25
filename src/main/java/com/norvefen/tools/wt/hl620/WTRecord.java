package com.norvefen.tools.wt.hl620;

import com.norvefen.tools.DataFormatException;

/**
 * One weight record of an HL620 scale, from a 17-byte frame in mode 0x55:
 * <pre>
 * byte 0      year after 2000
 * bytes 1-4   month, day, hour (0-23), minute
 * byte 5      0x55, the mode mark
 * bytes 6-7   weight in 0.1 kg, high byte first
 * bytes 8-16  not used here
 * </pre>
 */
public class WTRecord {
	private static final int FRAME_LENGTH = 17;
	private static final byte MODE_55 = 0x55;

	private String sDate;
	private String sTime;
	private float fWeight;

	public String getDate() {
		return sDate;
	}

	public String getTime() {
		return sTime;
	}

	public float getWeight() {
		return fWeight;
	}

	/**
	 * Date "yyyyMMdd", time "HH:mm" and weight in kg of one frame.
	 *
	 * @throws DataFormatException when the frame is not 17 bytes with 0x55 as its sixth byte
	 */
	public static WTRecord calculateWTRecord(byte[] frame) throws DataFormatException {
		if (frame == null || frame.length != FRAME_LENGTH || frame[5] != MODE_55)
			throw new DataFormatException("not a weight record frame");
		WTRecord aRecord = new WTRecord();
		aRecord.sDate = String.format("%04d%02d%02d", 2000 + (frame[0] & 0xFF), frame[1] & 0xFF, frame[2] & 0xFF);
		aRecord.sTime = String.format("%02d:%02d", frame[3] & 0xFF, frame[4] & 0xFF);
		aRecord.fWeight = (((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF)) / 10f;
		return aRecord;
	}
}
