package com.norvefen.tools.bg;

/**
 * Header of a glucose meter: how many records its ring holds, the ring offset of the oldest one,
 * and the unit (0 or 1).
 */
public class BGHeader {
	private int iRecords;
	private int iOffsets;
	private int iUnit;

	public int getRecords() {
		return iRecords;
	}

	public void setRecords(int iRecords) {
		this.iRecords = iRecords;
	}

	public int getOffsets() {
		return iOffsets;
	}

	public void setOffsets(int iOffsets) {
		this.iOffsets = iOffsets;
	}

	public int getUnit() {
		return iUnit;
	}

	public void setUnit(int iUnit) {
		this.iUnit = iUnit;
	}
}
