package com.norvefen.tools.bp;

/**
 * Header of a blood-pressure meter: base year, current user, and for users 0 to 2 the record
 * index and the full flag, and the memory type that sets how many records a user holds.
 */
public class BPHeader {
	private int iBaseYear;
	private int iCurrentUser;
	private int[] iPersonIndex = new int[3];
	private boolean[] bPersonFull = new boolean[3];
	private int iMemType;

	public int getBaseYear() {
		return iBaseYear;
	}

	public void setBaseYear(int iBaseYear) {
		this.iBaseYear = iBaseYear;
	}

	public int getCurrentUser() {
		return iCurrentUser;
	}

	public void setCurrentUser(int iCurrentUser) {
		this.iCurrentUser = iCurrentUser;
	}

	public int getPersonIndex(int iUser) {
		return iPersonIndex[iUser];
	}

	public void setPersonIndex(int iUser, int iIndex) {
		iPersonIndex[iUser] = iIndex;
	}

	public boolean getPersonFull(int iUser) {
		return bPersonFull[iUser];
	}

	public void setPersonFull(int iUser, boolean bFull) {
		bPersonFull[iUser] = bFull;
	}

	public int getMemType() {
		return iMemType;
	}

	public void setMemType(int iMemType) {
		this.iMemType = iMemType;
	}
}
