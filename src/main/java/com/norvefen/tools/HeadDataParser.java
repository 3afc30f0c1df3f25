/*
 * Decodes a 16-byte header into a BPHeader when byte 0 is 0x00, 0x10 or 0x20, or into a BGHeader
 * when byte 0 is 0x01. Any other length or leading byte, and any exception, gives null, so callers
 * treat null as "no recognised header".
 */
package com.norvefen.tools;

import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bp.BPHeader;

public class HeadDataParser {
	private static HeadDataParser aHeadDataParser = null;

	private HeadDataParser() {
	}

	public static HeadDataParser getInstance() {
		if (aHeadDataParser == null)
			aHeadDataParser = new HeadDataParser();
		return aHeadDataParser;
	}

	public Object parseHeaderHexData(byte[] data) {
		try {
			if (data.length == 16) {
				if (data[0] == 0x00 || data[0] == 0x10 || data[0] == 0x20) {
					BPHeader header = new BPHeader();
					header.setBaseYear(data[1] & 0xff);
					// get current user
					if ((data[0] & 0xff) == 0x00)
						header.setCurrentUser(0);
					else if ((data[0] & 0xff) == 0x10)
						header.setCurrentUser(1);
					else if ((data[0] & 0xff) == 0x20)
						header.setCurrentUser(2);
					// get user index and full flags
					header.setPersonIndex(0, data[7] & 0xff);
					// The person index for user 0 comes from byte 7, and the indexes for users 1
					// and 2 come from bytes 4 and 5.
					header.setPersonIndex(1, data[4] & 0xff);
					header.setPersonIndex(2, data[5] & 0xff);
					// Bits 0, 1 and 2 of byte 6 are the full flags for users 0, 1 and 2. For
					// example, 0x05 marks users 0 and 2 as full.
					if ((data[6] & 0x1) == 0x01)
						header.setPersonFull(0, true);
					else
						header.setPersonFull(0, false);
					if ((data[6] & 0x2) == 0x02)
						header.setPersonFull(1, true);
					else
						header.setPersonFull(1, false);
					if ((data[6] & 0x4) == 0x04)
						header.setPersonFull(2, true);
					else
						header.setPersonFull(2, false);
					header.setMemType(data[14] & 0xf);
					return header;
				} else if (data[0] == 0x01) {
					BGHeader header = new BGHeader();
					// Each count is 12 bits: the low nibble of the first byte is the high part,
					// times 256, plus the second byte. For example, 0x1F and 0x40 give 15 * 256 +
					// 64 = 3904.
					int iRecords = (((data[2] & 0xf) * 256) + (data[3] & 0xff));
					int iOffsets = (((data[11] & 0xf) * 256) + (data[12] & 0xff));
					// Only bit 1 of byte 7 is kept. If it is set the unit is 1, otherwise 0.
					int iUnits = data[7] & 0x02;

					header.setOffsets(iOffsets);
					header.setRecords(iRecords);
					if (iUnits == 0x02)
						header.setUnit(1);
					else
						header.setUnit(0);
					return header;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
