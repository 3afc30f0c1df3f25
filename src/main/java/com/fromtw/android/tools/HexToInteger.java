package com.fromtw.android.tools;

import com.norvefen.android.nfc.NfcValue;

/**
 * Two upper-case hex digits per byte, as NfcValue writes them.
 */
public class HexToInteger {
	public static String getHexToString(byte raw) {
		return NfcValue.getHexToString(raw);
	}

	public static String getHexToString(byte[] raw) {
		return NfcValue.getHexToString(raw);
	}
}
