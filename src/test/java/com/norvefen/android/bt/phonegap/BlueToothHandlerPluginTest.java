/*
 * Checks BlueToothHandlerPlugin as a Cordova host uses it, with JavaScriptSide collecting each
 * PluginResult. The BT action answers NO_RESULT with the callback kept, then the meter's records
 * as a JSON array. Any other action answers INVALID_ACTION, and an unparsable transfer or missing
 * Bluetooth answers ERROR. It also checks that a handler that has only prepared the adapter leaves
 * another app's discovery running.
 */
package com.norvefen.android.bt.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.norvefen.android.bt.BluetoothMeter;
import com.norvefen.android.bt.phonegap.BlueToothHandlerPluginExample.JavaScriptSide;

import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothMeter.ShadowMeterDevice.class, BluetoothMeter.ShadowMeterAdapter.class })
public class BlueToothHandlerPluginTest {
	@Test
	public void btActionReturnsTheGlucoseMetersRecordsAsJson() throws Exception {
		// Two glucose readings; only the second one is checked, where 162 mg/dL with ACPC 2 must
		// arrive with MMOL 9.0.
		new BluetoothMeter("ISSC GM", "00:11:22:33:44:88", BluetoothMeter.END_PLUGIN)
				.addBG(2024, 7, 1, 6, 45, 98, 1).addBG(2024, 7, 1, 13, 20, 162, 2).inRange();
		JavaScriptSide js = new JavaScriptSide();
		assertTrue(BlueToothHandlerPluginExample.load().execute("BT", new JSONArray(), js));
		// Two results are awaited: the immediate NO_RESULT with the callback kept, then the
		// records.
		BluetoothMeter.runUntil(() -> js.results.size() == 2);
		assertEquals(PluginResult.Status.NO_RESULT, js.results.get(0).getStatus());
		assertTrue(js.results.get(0).getKeepCallback());
		JSONArray records = js.results.get(1).getMessage();
		assertEquals(2, records.length());
		JSONObject second = records.getJSONObject(1);
		assertEquals("BGM 20240701 162 9.0 2", second.getString("TYPE") + " " + second.getString("DATE") + " "
				+ second.getInt("MGDL") + " " + second.getDouble("MMOL") + " " + second.getInt("ACPC"));
	}

	@Test
	public void otherActionAnswersInvalidAction() throws Exception {
		JavaScriptSide js = new JavaScriptSide();
		BlueToothHandlerPlugin plugin = BlueToothHandlerPluginExample.load();
		plugin.execute("NFC", new JSONArray(), js);
		assertEquals(PluginResult.Status.INVALID_ACTION, js.results.get(0).getStatus());
		assertFalse(js.results.get(0).getKeepCallback());
		// The handler the plugin holds before the BT action must not be communicating once that
		// action has run.
		BlueToothHandler first = plugin.aBlueToothHandler;
		plugin.execute("BT", new JSONArray(), new JavaScriptSide());
		assertFalse(first.isBTCommunicationRunning());
	}

	@Test
	public void unparsableTransferOrNoBluetoothAnswersError() throws Exception {
		JavaScriptSide js = new JavaScriptSide();
		BlueToothHandlerPlugin plugin = BlueToothHandlerPluginExample.load();
		plugin.execute("BT", new JSONArray(), js);
		byte[] transfer = new byte[290]; // a glucose header counting 4095 records, then F9 F8
		transfer[8] = 0x01;
		transfer[10] = 0x0F;
		transfer[11] = (byte) 0xFF;
		transfer[288] = (byte) 0xF9;
		transfer[289] = (byte) 0xF8;
		for (byte b : transfer)
			plugin.mHandler.obtainMessage(2, b & 0xFF, -1).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PluginResult.Status.ERROR, js.results.get(1).getStatus());
		// With Bluetooth unsupported, execute still returns true, but the first result is ERROR
		// instead of NO_RESULT.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		JavaScriptSide none = new JavaScriptSide();
		assertTrue(BlueToothHandlerPluginExample.load().execute("BT", new JSONArray(), none));
		assertEquals(PluginResult.Status.ERROR, none.results.get(0).getStatus());
	}

	@Test
	public void handlerNotStartedLeavesOthersDiscoveryAloneAndStops() throws Exception {
		new BluetoothMeter("ISSC BPM", "00:11:22:33:44:66", BluetoothMeter.END_PLUGIN).inRange();
		BlueToothHandler prepared = new BlueToothHandler();
		prepared.setContext(RuntimeEnvironment.getApplication());
		prepared.prepareBluetoothAdapter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.startDiscovery(); // another app's search
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isDiscovering());
		BlueToothHandler unprepared = new BlueToothHandler();
		// A handler given no context and never prepared still reports ready, and stopping it must
		// not throw.
		assertTrue(unprepared.isBlueToothReady());
		unprepared.stopBTCommunication();
	}
}
