package com.fromtw.android.tools;

import com.norvefen.android.bgm.nfc.NfcBgmValue;

public class ByteUtils {
	/**
	 * The bytes from srcBegin up to, not including, srcEnd.
	 */
	public static byte[] subbytes(byte[] source, int srcBegin, int srcEnd) {
		return NfcBgmValue.subbytes(source, srcBegin, srcEnd);
	}
}
