/*
 * Reads the header block from an NFC tag and turns it into a parsed header object, and also
 * provides small hex-formatting and array-copy helpers. The TagTechnology overload routes NfcV and
 * NfcA tags to their own readers and returns null for any other type. Each reader sends fixed
 * command bytes, checks the reply, and passes the header bytes to the shared HeadDataParser
 * singleton. A rejected reply or any exception, including transceive on a tag that is not yet
 * connected, gives null.
 */
package com.norvefen.android.nfc;

import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.norvefen.tools.HeadDataParser;

public class NfcValue {
	protected static final String TAG = "H&L-BaseLib-NFC";
	protected static final boolean D = true;
	private static NfcValue aInstance = null;

	static final String HEXES = "0123456789ABCDEF";
	static final byte[] ISO_4_CMD_RATS = { (byte) 0xe0, (byte) 0x80 };

	private NfcValue() {

	}

	public static NfcValue getInstance() {
		if (aInstance == null)
			aInstance = new NfcValue();
		return aInstance;
	}

	public Object getHeaderObject(NfcV aTag) {
		byte[] ReadSigleBlockCommand = { 0x0a, 0x23, 0x00, 0x00, 0x03 };
		Object aFunctionReturn = null;
		byte[] response = null;
		try {
			response = aTag.transceive(ReadSigleBlockCommand);
			if (response != null) {
				// Byte 0 of the reply is a status byte and only 0x00 is accepted. The bytes after
				// it hold the header, and its first byte is the user code that is logged next. A
				// reply shorter than two bytes throws here, the exception is caught, and the
				// method returns null.
				if (response[0] == 0x00) {
					Log.i(TAG, "detect nfc header");
					Log.i(TAG, "current user , byte 0 = " + (response[1] & 0xff));
					aFunctionReturn = HeadDataParser.getInstance().parseHeaderHexData(ByteUtils.subbytes(response, 1, 17));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aFunctionReturn;
	}

	public Object getHeaderObject(TagTechnology aTag) {
		Object aFunctionReturn = null;
		if (aTag instanceof NfcV) {
			aFunctionReturn = getHeaderObject((NfcV) aTag);
		} else if (aTag instanceof NfcA) {
			aFunctionReturn = getHeaderObject((NfcA) aTag);
		}
		return aFunctionReturn;
	}

	public Object getHeaderObject(NfcA aTag) {
		Object aFunctionReturn = null;
		byte[] response = null;
		try {
			byte[] ReadSigleBlockCommand = { 0x51, 0x00 };
			byte[] NakResponse = { (byte) 0xb2 };
			// the first response is discarded, the header is taken from the second read
			aTag.transceive(ReadSigleBlockCommand);
			response = aTag.transceive(ReadSigleBlockCommand);
			Log.i(TAG, "Run Get Header,response size = " + response.length);
			// A reply is taken as a header only when it is exactly 64 bytes long and its first
			// byte differs from the 0xb2 value. Only its first 16 bytes are parsed.
			if ((response != null) && (response.length == 64) && (response[0] != NakResponse[0]) && response.length > 0) {
				Log.i(TAG, "detect nfc header");
				Log.d(TAG, "NfcA header string = " + getHexToString(response));
				aFunctionReturn = HeadDataParser.getInstance().parseHeaderHexData(ByteUtils.subbytes(response, 0, 16));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aFunctionReturn;
	}

	/**
	 * Used building output as Hex
	 */
	public static String getHexToString(byte raw) {
		final StringBuilder hex = new StringBuilder(2);
		// The high nibble and then the low nibble each index into HEXES. Masking before the shift
		// keeps negative bytes in range, so (byte) 0xFF becomes "FF" and never a negative index.
		hex.append(HEXES.charAt((raw & 0xF0) >> 4)).append(HEXES.charAt((raw & 0x0F)));
		return hex.toString();
	}

	/**
	 * Null input returns null, and an empty array returns an empty string.
	 */
	public static String getHexToString(byte[] raw) {
		if (raw != null) {
			final StringBuilder hex = new StringBuilder(2 * raw.length);
			for (final byte b : raw)
				hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
			return hex.toString();
		}
		return null;
	}

	public static final byte[] copy(byte[] data, int pos, int length) {
		byte[] result = new byte[length];
		// An out-of-range pos or length makes System.arraycopy throw. A negative length fails
		// earlier, when the result array is allocated.
		System.arraycopy(data, pos, result, 0, length);
		return result;
	}

}
