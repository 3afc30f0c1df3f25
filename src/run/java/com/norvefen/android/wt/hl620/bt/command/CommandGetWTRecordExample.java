package com.norvefen.android.wt.hl620.bt.command;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.wt.hl620.WTRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: feeds CommandGetWTRecord an HL620 scale's replies one byte at a time, as a Bluetooth
 * link hands them on, and prints what reaches its handler: 2039 with a weight frame (decoded by
 * getWTRecord), 2040 for a failure reply, 2041 once for a timeout before completion.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandGetWTRecordExample {
	/** 2024-05-17 07:30, mode 0x55, 67.5 kg (0x02A3 tenths). */
	public static final byte[] FRAME = { 24, 5, 17, 7, 30, 0x55, 0x02, (byte) 0xA3, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Test
	public void weightScaleReplies() throws Exception {
		Handler app = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				byte[] data = msg.getData().getByteArray("Data");
				BTInfo info = msg.getData().getParcelable("BTInfo");
				System.out.println("message " + msg.what + " from " + info.getDeviceName()
						+ (data == null ? "" : ", " + data.length + " bytes"));
				try {
					if (msg.what == 2039) {
						WTRecord r = CommandGetWTRecord.getWTRecord(data);
						System.out.println("  " + r.getDate() + " " + r.getTime() + "  " + r.getWeight() + " kg");
					}
				} catch (Exception e) {
					System.out.println("  " + e);
				}
			}
		};
		BTInfo scale = new BTInfo();
		scale.setDeviceName("HL620");
		scale.setDeviceAddress("00:11:22:33:44:77");
		CommandGetWTRecord command = new CommandGetWTRecord();
		command.setCallBackHandler(app);
		command.setBTInfo(scale);
		for (byte b : FRAME)
			command.getData(b & 0xFF);
		command.getData(0x56);
		command.handleTimeout();
		command.handleTimeout();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
