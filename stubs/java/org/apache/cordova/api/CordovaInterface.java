/*
 * Stand-in for Cordova 2.x's org.apache.cordova.api, which no registry serves: just the members
 * BlueToothHandlerPlugin uses. The host that loads the plug-in hands in its CordovaInterface.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
