package meters;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Stand-in for the NFC tags of the blood-pressure and glucose meters that NfcValue, NfcBpmValue
 * and NfcBgmValue read. tag() gives a real android.nfc.Tag, made through its hidden constructor,
 * whose INfcTag service (this object) answers the readers' commands from the tag's memory:
 * - NfcV (ISO 15693, 4-byte blocks): read multiple blocks, 0x23; with the protocol-extension flag
 *   (0x08) the block number takes two bytes, low byte first; then the block count minus one.
 * - NfcA: 0x51 n gives the 64-byte block n once RATS (E0 80) has opened the ISO 14443-4 layer;
 *   before that, or after DESELECT (C2), the tag answers R(NAK), B2.
 * The memory is laid out as the readers decode it. A blood-pressure meter: byte 0 the current user
 * (0x00, 0x10, 0x20), 1 the base year after 2000, 7, 4 and 5 the record counts of users 0, 1 and
 * 2, 6 their full flags (bits 0 to 2), 14 the memory type; each user's 8-byte records (see
 * BPRawDataParser) from the block NfcBpmValue reads for that memory type and user: NfcV block b at
 * byte 4b, NfcA block b at byte 64(b-1)+16. A glucose meter: byte 0 is 01, 2-3 the records held
 * (12 bits), 11-12 the ring slot of the oldest one; 6-byte records (see NfcBgmValue) from byte 288.
 * Robolectric's connect leaves the Tag's connected technology unset, which transceive checks, so
 * tag() sets it: the tag is held to the phone.
 */
public class NfcMeterTag extends INfcTag.Default {
	/** Start block of users 0 to 2 by memory type, as NfcBpmValue reads them; -1: no area. */
	private static final int[][] AREA_V = { { 4, -1, -1 }, { 4, 184, -1 }, { 4, -1, -1 }, { 4, 100, -1 },
			{ 4, 124, -1 }, { 4, 64, 124 }, { 4, 84, 164 }, { 4, 164, 324 }, { 4, 244, -1 } };
	private static final int[][] AREA_A = { { 1, -1, -1 }, { 1, 46, -1 }, { 1, -1, -1 }, { 1, 25, -1 },
			{ 1, 31, -1 }, { 1, 16, 31 }, { 1, 21, 41 }, { 1, 41, 81 }, { 1, 61, -1 } };
	private static final int[] MAX_RECORDS = { 99, 90, 60, 48, 60, 30, 40, 80, 120 };
	private static final int[] COUNT_BYTE = { 7, 4, 5 };
	private static final byte[] ATS = { 0x05, 0x78, (byte) 0x80, 0x70, 0x02 };

	/** 8 KB, as an M24LR64 (NfcV) holds. */
	public final byte[] memory = new byte[8192];
	private final int tech;
	private int glucoseSlots, glucoseNext;
	private boolean iso4Active;
	private int answersLeft = Integer.MAX_VALUE;

	/** A blank tag of the technology, TagTechnology.NFC_A or NFC_V. */
	public NfcMeterTag(int tech) {
		this.tech = tech;
	}

	public static NfcMeterTag bloodPressure(int tech, int baseYear, int memType, int user) {
		NfcMeterTag t = new NfcMeterTag(tech);
		t.memory[0] = (byte) (user << 4);
		t.memory[1] = (byte) (baseYear - 2000);
		t.memory[14] = (byte) memType;
		return t;
	}

	/** An NfcV glucose meter whose ring holds the given number of records. */
	public static NfcMeterTag glucose(int slots) {
		NfcMeterTag t = new NfcMeterTag(TagTechnology.NFC_V);
		t.memory[0] = 0x01;
		t.glucoseSlots = slots;
		return t;
	}

	/** The blood-pressure meter stores a reading for its current user. */
	public NfcMeterTag measure(Calendar at, int systolic, int diastolic, int pulse) {
		int user = memory[0] >> 4, count = memory[COUNT_BYTE[user]];
		int area = tech == TagTechnology.NFC_V ? 4 * AREA_V[memory[14]][user] : 64 * (AREA_A[memory[14]][user] - 1) + 16;
		int at8 = area + 8 * count;
		memory[at8] = (byte) ((at.get(Calendar.YEAR) - 2000 - memory[1]) << 4 | (at.get(Calendar.MONTH) + 1));
		memory[at8 + 1] = (byte) at.get(Calendar.DAY_OF_MONTH);
		memory[at8 + 2] = (byte) (pm(at) << 7 | hour12(at));
		memory[at8 + 3] = (byte) at.get(Calendar.MINUTE);
		memory[at8 + 4] = (byte) (systolic / 100 << 4 | diastolic / 100);
		memory[at8 + 5] = bcd(systolic % 100);
		memory[at8 + 6] = bcd(diastolic % 100);
		memory[at8 + 7] = (byte) pulse;
		if (++count == MAX_RECORDS[memory[14]]) {
			memory[6] |= 1 << user;
			count = 0;
		}
		memory[COUNT_BYTE[user]] = (byte) count;
		return this;
	}

	/** The glucose meter stores a reading (mg/dL; AC/PC flag 1 or 2) in its ring. */
	public NfcMeterTag measure(Calendar at, int mgdl, int acpc) {
		int at6 = 288 + 6 * glucoseNext;
		memory[at6] = (byte) (pm(at) << 7 | (at.get(Calendar.YEAR) - 2000));
		memory[at6 + 1] = (byte) ((at.get(Calendar.MONTH) + 1) << 4 | hour12(at));
		memory[at6 + 2] = (byte) at.get(Calendar.DAY_OF_MONTH);
		memory[at6 + 3] = (byte) (acpc << 6 | at.get(Calendar.MINUTE));
		memory[at6 + 4] = (byte) (mgdl >> 8);
		memory[at6 + 5] = (byte) mgdl;
		glucoseNext = (glucoseNext + 1) % glucoseSlots;
		int held = Math.min((memory[2] & 0x0F) << 8 | (memory[3] & 0xFF), glucoseSlots - 1) + 1;
		put12(2, held);
		put12(11, held < glucoseSlots ? 0 : glucoseNext);
		return this;
	}

	/** The tag answers this many more commands, then it is taken away from the phone. */
	public NfcMeterTag takenAwayAfter(int answers) {
		answersLeft = answers;
		return this;
	}

	public Tag tag() {
		Bundle extras = new Bundle();
		if (tech == TagTechnology.NFC_A) {
			extras.putShort(NfcA.EXTRA_SAK, (short) 0x20);
			extras.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x04, 0x00 });
		}
		Tag tag = new Tag(new byte[] { (byte) 0xE0, 0x02, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06 }, new int[] { tech },
				new Bundle[] { extras }, 1, 1L, this);
		tag.setConnectedTechnology(tech);
		return tag;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}

	@Override
	public boolean isPresent(int handle) {
		return answersLeft > 0;
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] cmd, boolean raw) {
		if (answersLeft-- <= 0)
			return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, tech == TagTechnology.NFC_V ? answerV(cmd) : answerA(cmd));
	}

	private byte[] answerV(byte[] cmd) {
		if (cmd[1] != 0x23)
			return new byte[] { 0x01, 0x01 }; // error: command not supported
		boolean ext = (cmd[0] & 0x08) != 0;
		int block = ext ? (cmd[2] & 0xFF) | (cmd[3] & 0xFF) << 8 : cmd[2] & 0xFF;
		int bytes = 4 * ((cmd[ext ? 4 : 3] & 0xFF) + 1);
		if (4 * block + bytes > memory.length)
			return new byte[] { 0x01, 0x10 }; // error: block not available
		byte[] reply = new byte[1 + bytes];
		System.arraycopy(memory, 4 * block, reply, 1, bytes);
		return reply;
	}

	private byte[] answerA(byte[] cmd) {
		if (cmd[0] == (byte) 0xE0) {
			iso4Active = true;
			return ATS;
		}
		if (cmd[0] == (byte) 0xC2) {
			iso4Active = false;
			return cmd;
		}
		if (!iso4Active || cmd[0] != 0x51 || 64 * ((cmd[1] & 0xFF) + 1) > memory.length)
			return new byte[] { (byte) 0xB2 };
		return Arrays.copyOfRange(memory, 64 * (cmd[1] & 0xFF), 64 * (cmd[1] & 0xFF) + 64);
	}

	private void put12(int i, int value) {
		memory[i] = (byte) (value >> 8 & 0x0F);
		memory[i + 1] = (byte) value;
	}

	private static int pm(Calendar at) {
		return at.get(Calendar.AM_PM) == Calendar.PM ? 1 : 0;
	}

	private static int hour12(Calendar at) {
		return at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR);
	}

	private static byte bcd(int n) {
		return (byte) (n / 10 << 4 | n % 10);
	}
}
