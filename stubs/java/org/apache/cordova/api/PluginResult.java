/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api, which no registry serves: just the members
 * BlueToothHandlerPlugin and CallbackContext use.
 */
package org.apache.cordova.api;

import org.json.JSONArray;

public class PluginResult {
	public enum Status {
		NO_RESULT, OK, INVALID_ACTION, JSON_EXCEPTION, ERROR
	}

	private final Status status;
	private final JSONArray message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public JSONArray getMessage() {
		return message;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}
}
