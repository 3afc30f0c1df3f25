package com.norvefen.android.wt.hl620.bt.command;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.command.BTCommands;
import com.norvefen.tools.wt.hl620.WTRecord;

import java.util.Arrays;

/**
 * Collects a device reply one byte per getData call and reports each completed frame to the
 * callback handler as message 2039 or 2040. A timeout is reported as 2041.
 */
public class CommandGetWTRecord extends BTCommands {
	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	protected static final boolean D = true;

	protected Handler mCallBackHandler = null;
	protected int iDataLength = 0;
	protected byte[] byteData = null;
	protected byte[] byteCmd = null;

	private int iCommandStatus;
	public final static int COMMAND_STATUS_33 = 33;
	public final static int COMMAND_STATUS_55 = 55;

	/**
	 * Constructor (void)
	 */
	public CommandGetWTRecord() {
		super();
		byteCmd = null;
		if (D)
			Log.i(TAG, "CommandGetWTRecord cmd = " + (byteCmd == null ? "null" : Arrays.toString(byteCmd)));
		// set time out 60s
		setTimeout(60 * 1000);

		initData();
	}

	/**
	 * Initial data
	 */
	private void initData() {
		iDataLength = 0;
		// Holds at most 18 bytes. Bytes past that are counted but not stored until the count is
		// reset.
		byteData = new byte[18];
	}

	/**
	 * Set call back handler
	 * 
	 * @param aCallBack
	 */
	@Override
	public void setCallBackHandler(Handler aCallBack) {
		mCallBackHandler = aCallBack;
	}// end of setCallBackHandler

	/**
	 * Get data from device or simulator
	 */
	@Override
	public void getData(int iData) {
		// The count grows before the bounds check. Only sending a message resets it to 0, and a
		// message is sent only when a handler is set.
		iDataLength++;
		if (iDataLength <= byteData.length) {
			// The byte is stored before the checks, so each frame's "Data" includes the byte that
			// completed it.
			byteData[iDataLength - 1] = (byte) iData;
			// if transferring data had completed
			if (!bFinished) {
				// Return Failure Command
				if (((byte) iData == 0x56) && (iDataLength == 0x01)) {
					// Execute Fail Message
					if (mCallBackHandler != null) {
						Message aMessage = mCallBackHandler.obtainMessage(2040, 1, -1);
						Bundle aBundle = new Bundle();
						aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
						aBundle.putParcelable("BTInfo", aBTInfo);
						aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						// The reset makes the next frame start again at byteData[0].
						iDataLength = 0;
					}
				}
				// CMD 0x33
				else if (((byte) iData == 0x33) && (iDataLength == 0x01)) {
					// iCommandStatus is never cleared after a frame is sent, so the mode set here
					// carries into the following frames.
					iCommandStatus = COMMAND_STATUS_33;
				}
				// CMD 0x55
				else if (((byte) iData == 0x55) && (iDataLength == 0x06)) {
					// 0x55 selects this mode only when it arrives as the sixth byte.
					iCommandStatus = COMMAND_STATUS_55;
				}
				// Check Command for getting data list
				if ((iCommandStatus == COMMAND_STATUS_33) && (iDataLength == 0x05) && ((byteData[1] & 0xff) > 0x09)) {
					// In mode 33 a 5-byte frame is sent only if byteData[1], read unsigned, is
					// above 9. Otherwise collection goes on.
					if (mCallBackHandler != null) {
						Message aMessage = mCallBackHandler.obtainMessage(2040, 1, -1);
						Bundle aBundle = new Bundle();
						aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
						aBundle.putParcelable("BTInfo", aBTInfo);
						aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						iDataLength = 0;
					}
				} else if ((iCommandStatus == COMMAND_STATUS_55) && (iDataLength == 0x11)) {
					// Create a call-back massage
					if (mCallBackHandler != null) {
						// In mode 55 a frame is complete at 17 bytes (0x11).
						Message aMessage = mCallBackHandler.obtainMessage(2039, 1, -1);
						Bundle aBundle = new Bundle();
						aBundle.putByteArray("Data", Arrays.copyOf(byteData, iDataLength));
						aBundle.putParcelable("BTInfo", aBTInfo);
						aMessage.setData(aBundle);
						mCallBackHandler.sendMessage(aMessage);
						iDataLength = 0;
					}
				}
			}
		}
	}// end of getData

	/**
	 * Return the weight record after calculate.
	 * 
	 * @param aReturnValue
	 * @return aFunctionReturn
	 * @throws Exception
	 */
	public static WTRecord getWTRecord(byte[] aReturnValue) throws Exception {
		// Exceptions from WTRecord.calculateWTRecord propagate to the caller.
		return WTRecord.calculateWTRecord(aReturnValue);
	}// end of getWTRecord

	/**
	 * Return whether transferring data had completed
	 * 
	 * @return bFinished
	 */
	@Override
	public boolean isDataTransferingCompleted() {
		return bFinished;
	}// end of isDataTransferingCompleted

	/**
	 * Set Current BTInfo
	 * 
	 * @param aInfo
	 */
	@Override
	public void setBTInfo(BTInfo aInfo) {
		aBTInfo = aInfo;
	}// end of setBTInfo

	/**
	 * Get Current BTInfo
	 * 
	 * @return aBTInfo
	 */
	@Override
	public BTInfo getBTInfo() {
		return aBTInfo;
	}// end of getBTInfo

	@Override
	public void handleException(Object aExceptionObject) {
	}// end of handleException

	/**
	 * Handle if is reach max time out.
	 */
	@Override
	public void handleTimeout() {
		// Fail if not get correct data.
		if (!bFinished) {
			// bFinished is set afterwards, so 2041 is sent at most once. It carries only BTInfo
			// and no data.
			if (mCallBackHandler != null) {
				// Send call back message command
				Message aMessage = mCallBackHandler.obtainMessage(2041, 1, -1);
				// Prepare call back message data
				Bundle aBundle = new Bundle();
				aBundle.putParcelable("BTInfo", aBTInfo);
				aMessage.setData(aBundle);
				// Send call back message
				mCallBackHandler.sendMessage(aMessage);
			}
			bFinished = true;
		}
	}// end of handleTimeout
}// end of class CommandGetWTRecord
