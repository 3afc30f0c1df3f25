package com.norvefen.tools.bg;

import java.util.ArrayList;

/**
 * The glucose readings of a meter, oldest first.
 */
public class BGValues {
	private ArrayList<BGRecord> aRecordList;

	public BGValues(ArrayList<BGRecord> aRecordList) {
		this.aRecordList = aRecordList;
	}

	public ArrayList<BGRecord> getRecordList() {
		return aRecordList;
	}
}
