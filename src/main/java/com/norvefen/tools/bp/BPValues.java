package com.norvefen.tools.bp;

import java.util.ArrayList;

/**
 * The readings parsed from one user's memory area, in memory order.
 */
public class BPValues {
	private ArrayList<BPRecord> aRecordList;

	public BPValues(ArrayList<BPRecord> aRecordList) {
		this.aRecordList = aRecordList;
	}

	public ArrayList<BPRecord> getRecordList() {
		return aRecordList;
	}
}
