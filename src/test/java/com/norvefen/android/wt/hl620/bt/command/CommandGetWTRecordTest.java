/*
 * Feeds CommandGetWTRecord bytes as a Bluetooth link would and keeps every message its callback
 * handler receives on the main looper. A complete weight frame gives one 2039 message whose data
 * getWTRecord decodes, a failure byte gives 2040, and timeouts in the middle of a frame give a
 * single 2041.
 */
package com.norvefen.android.wt.hl620.bt.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.tools.wt.hl620.WTRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandGetWTRecordTest {
	private final List<Message> messages = new ArrayList<Message>();
	private final CommandGetWTRecord command = new CommandGetWTRecord();

	private void feed(byte... reply) {
		command.setCallBackHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain, because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		});
		command.setBTInfo(new BTInfo());
		for (byte b : reply)
			command.getData(b & 0xFF);
		// Nothing reaches the handler until the main looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weightFrameReachesHandlerAndDecodes() throws Exception {
		feed(CommandGetWTRecordExample.FRAME);
		assertEquals(1, messages.size());
		assertEquals(2039, messages.get(0).what);
		WTRecord r = CommandGetWTRecord.getWTRecord(messages.get(0).getData().getByteArray("Data"));
		assertEquals("20240517 07:30 67.5", r.getDate() + " " + r.getTime() + " " + r.getWeight());
	}

	@Test
	public void failureReplyGives2040AndIsNoWeightRecord() {
		feed((byte) 0x56);
		assertEquals(2040, messages.get(0).what);
		byte[] frame = CommandGetWTRecordExample.FRAME.clone();
		// Byte 5 is the mode, 0x55 in FRAME; any other mode must make getWTRecord throw.
		frame[5] = 0x33;
		assertThrows(Exception.class, () -> CommandGetWTRecord.getWTRecord(frame));
		assertThrows(Exception.class, () -> CommandGetWTRecord.getWTRecord(messages.get(0).getData().getByteArray("Data")));
	}

	@Test
	public void timeoutBeforeCompletionReports2041Once() {
		// Only two bytes are fed, so the command is in the middle of a reply when the timeouts
		// come; the second timeout must add nothing.
		feed(CommandGetWTRecordExample.FRAME[0], CommandGetWTRecordExample.FRAME[1]);
		command.handleTimeout();
		command.handleTimeout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(2041, messages.get(0).what);
	}
}
