/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api, which no registry serves: just the members
 * BlueToothHandlerPlugin uses. The host overrides sendPluginResult to take the results to its
 * JavaScript side.
 */
package org.apache.cordova.api;

import org.json.JSONArray;

public class CallbackContext {
	private boolean finished = false;

	/**
	 * A result without keepCallback ends the call; later results are dropped.
	 */
	public void sendPluginResult(PluginResult pluginResult) {
		if (finished)
			throw new IllegalStateException("callback already finished");
		finished = !pluginResult.getKeepCallback();
	}

	public void success(JSONArray message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}
}
