/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api, which no registry serves: just the members
 * BlueToothHandlerPlugin uses.
 */
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {
	/**
	 * Set by the host before it calls execute.
	 */
	public CordovaInterface cordova;

	/**
	 * Runs an action called from JavaScript; true when the action was taken.
	 */
	public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;
}
