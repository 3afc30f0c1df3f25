/*
 * Bridges a Cordova JavaScript call to a BlueToothHandler and streams the meter's reply back as
 * JSON. execute rebuilds and starts the handler and, for the "BT" action, keeps the callback open.
 * The handler's chat service posts messages to mHandler: a connection prompts two commands, and
 * each received byte goes to parseInputData. parseInputData fills byteData until the end marker
 * arrives, then stops Bluetooth and calls returnValues. returnValues turns blood pressure or blood
 * glucose records into a JSON array for the kept callback.
 */
package com.norvefen.android.bt.phonegap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvefen.android.bt.BlueToothChatService;
import com.norvefen.android.bt.command.CommandGetDeviceRecords;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothHandlerPlugin extends CordovaPlugin {
  protected static final String TAG = "Nordwell-BaseLib-BlueTooth";
  
  /**
   * Count of bytes stored so far, which is also the index of the next free slot in byteData.
   */
  int iDataLength = 0;
  
  /**
   * Receive buffer; each execute call allocates a new one of 2048 bytes.
   */
  byte[] byteData = null;
  
  /**
   * Set when the end marker is seen, so the result is delivered at most once per execute call.
   */
  boolean bReadFinished = false;
  
  BlueToothHandler aBlueToothHandler = null;
  
  /**
   * Set only by the "BT" action; it receives either the JSON array or an error.
   */
  CallbackContext aCallbackContext = null;
  
  /**
   * The handler is given to BlueToothHandler, which passes it to the chat service it builds; what
   * 1 carries the connection state in arg1 and what 2 carries one received byte in arg1.
   */
  protected Handler mHandler = new Handler() {      
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) { 
          case 1: // state change
              Log.i(TAG,  "MESSAGE_STATE_CHANGE: " + msg.arg1);

              switch (msg.arg1) {
              case BlueToothChatService.STATE_CONNECTED:
            	  // A new connection starts filling the buffer at index 0 again.
            	  iDataLength = 0;
            	  
            	  aBlueToothHandler.sendCommand("BT:9".getBytes());
            	  
            	  try {
                	  // Blocks this handler's thread for 1.3 s, so "BT:9" is sent well before
                	  // "BT:0".
                	  Thread.sleep(1300);
      			} catch (Exception e) {
      			}
            	  
            	  aBlueToothHandler.sendCommand("BT:0".getBytes());
                  
                  break;
              }
              break;
          case 2: // one byte read
        	  parseInputData(msg.arg1);              
              break;
          }
      }
  };
	  
  @Override
  public synchronized boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {        
        
    // Every call, whatever the action, resets the buffer, stops the previous BlueToothHandler and
    // builds and starts a new one. Synchronized with parseInputData, which the handler's thread
    // runs, so a transfer arriving meanwhile sees the old buffer or the new one, never a mix.
    iDataLength = 0;
    aCallbackContext = null;
    byteData = new byte[2048];
    bReadFinished = false;
    
    try {
	    if (aBlueToothHandler != null) {
	    	aBlueToothHandler.stopBTCommunication();
	    }
	    // The order matters: setHander must come before startBTCommunication, which builds the
	    // chat service with the handler. prepareBluetoothAdapter sets the adapter that
	    // enableBTAdapter and discovery then use.
	    aBlueToothHandler = new BlueToothHandler();	    
	    aBlueToothHandler.setContext(cordova.getActivity().getApplicationContext());
	    aBlueToothHandler.setHander(mHandler);
	    aBlueToothHandler.prepareBluetoothAdapter();
	    aBlueToothHandler.enableBTAdapter();
	    aBlueToothHandler.setUserZone(0);
	    aBlueToothHandler.startBTCommunication();
    } catch (Exception ex) {
    	ex.printStackTrace();
    	// e.g. no Bluetooth adapter: JavaScript gets the error instead of waiting for records
    	callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
    	return true;
    }    
    
    try{        	
    	  Log.i(TAG, "action=" + action);
    	  
        if (action.equals("BT")) {
        	aCallbackContext = callbackContext;        	
        	
        	PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        	// Keeping the callback lets the later success or error call in returnValues and
        	// parseInputData reach the same JavaScript call.
        	pluginResult.setKeepCallback(true);
        	
        	callbackContext.sendPluginResult(pluginResult);
        	
            return true;
        }else{                                
        	// Bluetooth discovery has already been started above, even for this rejected action.
        	PluginResult pluginResult = new PluginResult(PluginResult.Status.INVALID_ACTION);
        	pluginResult.setKeepCallback(false);
        	callbackContext.sendPluginResult(pluginResult);
        	return true;                
        }
    }catch (Exception e) {
    	PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
    	pluginResult.setKeepCallback(false);
    	callbackContext.sendPluginResult(pluginResult);
    	return true;
    }
   }
  
    private void returnValues(byte[] byteData) throws DataFormatException {
    	// Receives the whole buffer, including the zero bytes after the received length.
    	Object aHeader = CommandGetDeviceRecords.parseHeaderHexData(byteData);
    	
    	Object aValues = null;
    	
    	// Only a BP or BG header yields values; any other header leaves aValues null.
    	if (aHeader instanceof BPHeader) {
    		((BPHeader) aHeader).setCurrentUser(0);
    		
    		aValues = CommandGetDeviceRecords.parseValuesHexData(aHeader, byteData);
    	} else if (aHeader instanceof BGHeader) {
    		// BG
    		aValues = CommandGetDeviceRecords.parseValuesHexData(aHeader, byteData);
    	}
    	
    	JSONArray json = new JSONArray();
    	
    	JSONObject jsonObject = null;
    	
    	// With no values the empty array is still sent through success.
    	if (aValues == null) {
    		
    	} else {
    		if (aValues instanceof BPValues) {
    			Log.i(TAG, "data record size=" + ((BPValues) aValues).getRecordList().size());
        		
        		// Each record becomes one object; if a put throws, the partly filled object is
        		// still added.
        		for (BPRecord bpR : ((BPValues) aValues).getRecordList()){        			        					
        			try {
        				jsonObject = new JSONObject();
						jsonObject.put("TYPE", "BPM");		        				        					
	        			jsonObject.put("DATE", bpR.getDate());
	        			jsonObject.put("SYSTOLIC", bpR.getSystolic());
	        			jsonObject.put("DIASTOLIC", bpR.getDiastolic());
	        			jsonObject.put("PULSE", bpR.getPulse());																			        				        				
					} catch (Exception e) {
						e.printStackTrace();
					}	        			
					json.put(jsonObject);
        		}        		
        		
        	} else if (aValues instanceof BGValues) {
        		// The unit only leads to a console note; both MGDL and MMOL are sent either way.
        		if (((BGHeader) aHeader).getUnit() != 0) {
        			System.out.println("Blood Glucose device Default unit is mg/dL");
				} 
        		for (BGRecord bgR : ((BGValues) aValues).getRecordList()) {
    				if (bgR.getACPC() == 1) {
    				} else if (bgR.getACPC() == 2) {	    					
    				} 
    				        				        					
    				// Unlike the BP loop, a record whose put fails is left out.
    				try {
    					JSONObject jsonObject1 = new JSONObject();
	    				jsonObject1.put("TYPE", "BGM");
	        			jsonObject1.put("DATE", bgR.getDate());
	        			jsonObject1.put("MGDL", bgR.getMGDL());
	        			jsonObject1.put("MMOL", bgR.getMMOL());
	        			jsonObject1.put("ACPC", bgR.getACPC());
	        			json.put(jsonObject1);
    				} catch (Exception e) {
    					
    				}
    				            					
    			}	    			        		
        	}        	
    	}
    	
    	Log.i(TAG, "call back , json length = " + json.length());
    	if (aCallbackContext != null) {
    		aCallbackContext.success(json);
    	}    	
    }
      
    private synchronized void parseInputData(int iData) {
    	
    	Log.i(TAG, "byte data = " + iData + ",size=" + iDataLength);
    	
    	// Once 2048 bytes are stored, later bytes are dropped without notice.
    	if (iDataLength >= byteData.length) {
    		return;
    	}
    	
    	// The int from msg.arg1 is cast to a byte, so 248 and -8 both store 0xF8.
    	iDataLength++;
    	byteData[iDataLength - 1] = (byte) iData;
    	
    	// Transfer ends with the bytes 0xF9 0xF8
    	if (iDataLength > 287) {
    		if (bReadFinished == false) {
        		if (((byte) iData) == ((byte) 0xF8)) { 
            		if (byteData[iDataLength-2] == ((byte) 0xF9)) {        			
            			bReadFinished = true;                			            					            			
            			// Stops the chat service and discovery and unregisters the receiver before
            			// the records are parsed.
            			aBlueToothHandler.stopBTCommunication();
            			
            			try {
                			returnValues(byteData);
            			} catch (DataFormatException e) {
            				e.printStackTrace();
            				// Null unless this call was the "BT" action, as in returnValues.
            				if (aCallbackContext != null) {
            					aCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            				}
            			}
            		}                		                	                	
            	}
        	}        	
    	}
    	
    }
}
