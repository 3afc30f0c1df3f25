package com.norvefen.tools.bp;

/**
 * One blood-pressure reading: date "yyyyMMdd", time "HH:mm", systolic, diastolic, pulse, the
 * IHB flag, the multi-read mode and a memo.
 */
public class BPRecord {
	private String sDate;
	private String sTime;
	private float fSystolic;
	private float fDiastolic;
	private int iPulse;
	private int iIHB;
	private int iMultiRead;
	private String sMemo;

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

	public float getSystolic() {
		return fSystolic;
	}

	public void setSystolic(float fSystolic) {
		this.fSystolic = fSystolic;
	}

	public float getDiastolic() {
		return fDiastolic;
	}

	public void setDiastolic(float fDiastolic) {
		this.fDiastolic = fDiastolic;
	}

	public int getPulse() {
		return iPulse;
	}

	public void setPulse(int iPulse) {
		this.iPulse = iPulse;
	}

	public int getIHB() {
		return iIHB;
	}

	public void setIHB(int iIHB) {
		this.iIHB = iIHB;
	}

	public int getMultiRead() {
		return iMultiRead;
	}

	public void setMultiRead(int iMultiRead) {
		this.iMultiRead = iMultiRead;
	}

	public String getMemo() {
		return sMemo;
	}

	public void setMemo(String sMemo) {
		this.sMemo = sMemo;
	}
}
