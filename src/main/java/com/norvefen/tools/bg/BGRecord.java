package com.norvefen.tools.bg;

/**
 * One glucose reading: date "yyyyMMdd", time "HH:mm", mg/dL, mmol/L and the AC/PC flag.
 */
public class BGRecord {
	private String sDate;
	private String sTime;
	private int iMGDL;
	private float fMMOL;
	private int iACPC;

	public String getDate() {
		return sDate;
	}

	public void setDate(String sDate) {
		this.sDate = sDate;
	}

	public String getTime() {
		return sTime;
	}

	public void setTime(String sTime) {
		this.sTime = sTime;
	}

	public int getMGDL() {
		return iMGDL;
	}

	public void setMGDL(int iMGDL) {
		this.iMGDL = iMGDL;
	}

	public float getMMOL() {
		return fMMOL;
	}

	public void setMMOL(float fMMOL) {
		this.fMMOL = fMMOL;
	}

	public int getACPC() {
		return iACPC;
	}

	public void setACPC(int iACPC) {
		this.iACPC = iACPC;
	}
}
