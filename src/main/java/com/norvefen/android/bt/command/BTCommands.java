package com.norvefen.android.bt.command;

import android.os.Handler;

import com.norvefen.android.bt.BTInfo;

/**
 * A command to a Bluetooth device: it takes the reply one byte at a time through getData and
 * reports to its callback handler, and a timeout ends it.
 */
public abstract class BTCommands {
	protected boolean bFinished = false;
	protected BTInfo aBTInfo = null;
	protected int iTimeout = 0;

	/**
	 * Milliseconds the caller waits for the reply before calling handleTimeout.
	 */
	public void setTimeout(int iTimeout) {
		this.iTimeout = iTimeout;
	}

	public abstract void setCallBackHandler(Handler aCallBack);

	public abstract void getData(int iData);

	public abstract boolean isDataTransferingCompleted();

	public abstract void setBTInfo(BTInfo aInfo);

	public abstract BTInfo getBTInfo();

	public abstract void handleException(Object aExceptionObject);

	public abstract void handleTimeout();
}
