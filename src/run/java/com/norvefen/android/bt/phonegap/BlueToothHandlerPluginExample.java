package com.norvefen.android.bt.phonegap;

import android.app.Activity;

import com.norvefen.android.bt.BluetoothMeter;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Example: plays the Cordova host of BlueToothHandlerPlugin. It hands the plug-in a
 * CordovaInterface, calls execute("BT", ...) as the JavaScript side would, and prints the answers:
 * NO_RESULT with the callback kept, then the meter's records as JSON through success().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BluetoothMeter.ShadowMeterDevice.class, BluetoothMeter.ShadowMeterAdapter.class })
public class BlueToothHandlerPluginExample {
	/** A host's callback: keeps each result sent back to JavaScript. */
	public static class JavaScriptSide extends CallbackContext {
		public final List<PluginResult> results = new ArrayList<PluginResult>();

		@Override
		public void sendPluginResult(PluginResult result) {
			super.sendPluginResult(result);
			results.add(result);
			System.out.println(result.getStatus() + (result.getKeepCallback() ? ", callback kept" : "")
					+ (result.getMessage() == null ? "" : ": " + result.getMessage()));
		}
	}

	/** A plug-in as a Cordova host loads it, in the host's activity. */
	public static BlueToothHandlerPlugin load() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BlueToothHandlerPlugin plugin = new BlueToothHandlerPlugin();
		plugin.cordova = () -> host;
		return plugin;
	}

	@Test
	public void readMeterThroughPlugin() throws Exception {
		new BluetoothMeter("ISSC BPM", "00:11:22:33:44:66", BluetoothMeter.END_PLUGIN)
				.addBP(0, 2024, 6, 2, 8, 15, 118, 76, 64)
				.addBP(0, 2024, 6, 3, 19, 40, 124, 80, 68)
				.inRange();
		JavaScriptSide js = new JavaScriptSide();
		load().execute("BT", new JSONArray(), js);
		BluetoothMeter.runUntil(() -> js.results.size() == 2);
	}
}
