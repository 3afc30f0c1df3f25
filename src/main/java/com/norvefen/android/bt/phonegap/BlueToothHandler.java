package com.norvefen.android.bt.phonegap;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothChatService;
import com.norvefen.tools.HeadDataParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;

/**
 * Holds the Bluetooth adapter, paired-device list and chat service for one scan-and-connect run,
 * and reports progress through the empty status methods, which subclasses override.
 */
public class BlueToothHandler {
	
	protected static final String TAG = "Nordwell-BaseLib-BlueTooth";

	protected static final boolean D = true;
		
	public static final String TIMEOUT_DATA_BUFFER = "TIMEOUT_DATA_BUFFER";
	
	public static final String TIMEOUT_TIME_CONNETION = "TIMEOUT_TIME_CONNETION";
	
	/**
	 * Static, so every instance shares one context and the last setContext call wins for all of
	 * them.
	 */
	protected static Context aContext = null; 		// use to active BluetoothAdapter
    
    /**
     * Return Intent extra
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
	
    /** TransmissionFlag, DataFormatError **/
	public static int STATUS_FINISH_DATA_FORMAT_ERROR = 9999;
    
    /** TransmissionFlag, OK, then disconnect **/
	public static int STATUS_FINISH_OK = 8888;
	
	/** TransmissionFlag, Data transfer **/
	public static int STATUS_TRANSFERING_DATA = 7777;
	
	/** TransmissionFlag, OK, but no data upload then disconnect **/
	public static int STATUS_FINISH_OK_BUT_NO_DATA = 6666;

    /** BT communication and data transfer timeout **/
	protected static int iDefaultConnectionTimeout = 8000;
		
	protected Object aHeader;
	
	protected Object aValues;
	
	protected boolean bRun = false;
	
	protected boolean finished = false;
		
	/** Name of the connected device **/
	public String mConnectedDeviceName = null;
	
	/** MAC address of the connected device **/
	public String mConnectedDeviceAddress = null;
	
	/** Bt stuff **/
	protected BluetoothAdapter mBluetoothAdapter = null;
    
    protected BlueToothChatService mChatService = null;
    
    /**
     * Allocated once here and never touched by clearData.
     */
    protected ByteBuffer bufInputData = ByteBuffer.allocate(11); 
	
    protected int iDataLength = 0;
    
    protected byte[] byteData = new byte[1024];
    
    protected HeadDataParser aParser = HeadDataParser.getInstance();
    
    protected boolean bDeviceFound = false;
	
    protected boolean bBTRebond = false;
    
    protected Handler mHandler = null;
    
    protected Set<BluetoothDevice> aPairedBT = null;
    
    protected ArrayList<BTInfo> aPairedBTList = null;
    
    protected BTInfo aBTInfo = null;
    
    protected int iUserZone = 0;
    
    protected boolean bReadFinished = false;
	
	// The BroadcastReceiver that listens for discovered devices
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// The receiver returns without acting on a null intent or action.
        	if (intent == null) return;
        	
        	String action = intent.getAction();
        	if (action == null) return;
        	
            // When discovery finds a device
        	if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped silently
                if (device == null || device.getName() != null) {
                    // Only names of at least 4 characters that contain "ISSC" or "BPM" are
                    // connected to; any other named device is logged and ignored. Only a search
                    // started by startBTCommunication connects, and only to its first match; a
                    // device found by another app's discovery is left alone.
                    if (device != null && bRun && !bDeviceFound && device.getName().length() >= 4
                    		&& (device.getName().indexOf("ISSC") != -1 || device.getName().indexOf("BPM") != -1)) {
                		statusDeviceFound(device.getName());
                		
        		        // Cancel discovery because it's costly and we're about to connect
        		        mBluetoothAdapter.cancelDiscovery();
        		        
        		        // The device is fetched again from the adapter by its address before
        		        // connecting.
        		        device = mBluetoothAdapter.getRemoteDevice(device.getAddress());
        		        mChatService.connect(device, false);
        		        // Set so that the discovery-finished broadcast that follows does not
        		        // report the device as not found.
        		        bDeviceFound = true;
                	} else {
                		if (D) System.out.println("not Nordwell device skip...");
                	}        	
                }	          
            } else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
		        // Skip
            	Log.i(TAG, "ACTION_NAME_CHANGED, skip...");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            	// Reports not found only if no matching device was seen during this discovery, and
            	// not when another app's discovery ends.
            	if (bRun && !bDeviceFound) {
        			statusDeviceNotFound();
        			bRun = false;
        			bDeviceFound = false;        			
        		}
            }
        }
    };
	
	/**
	 * Bluetooth device not found, existing without bluetooth adapter.
	 */
	public void BlueToothNotFound() {}
	
	/**
     * set active BluetoothAdapter Context, "aC" usually is your Activity or Context.
     * @param aC
     */
    public void setContext(Context aC) {
		aContext = aC;
	}
    
    /**
     * User Zone (Index).
     * @param iUserZone
     */
    public void setUserZone(int iUserZone) {
		this.iUserZone = iUserZone;
	}
	
    /**
     * <font color=red> Usually not need to set, default connection timeout is 8000 mis. </font>
     * BT communication and data transfer timeout, for some special reason you may want to set this.
     * @param iData
     */
    public void setConnectionTimeout(int iData) {
		// Static, so the new value applies to every instance.
		iDefaultConnectionTimeout = iData;
	}
    
    /**
     * Get BT communication and data transfer timeout setting value.
     * @return
     */
    public int getConnectionTimeout() {
		return iDefaultConnectionTimeout;
	}
  
    /**
     * Check the BlueToothAdapter is active or not to ready
     * @return true/false
     */
    public boolean isBlueToothReady() {
    	// True only means an adapter object exists; it says nothing about whether the adapter is
    	// enabled.
    	boolean bResult = false;
    	
    	if (mBluetoothAdapter == null) {
    		try {
    			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();    			
			} catch (Exception e) {
				e.printStackTrace();
				return bResult;
			}			    	    		
    	}
    	
    	if (mBluetoothAdapter != null) {
    		bResult = true;
    	}		    
	    
	    return bResult;
	}
    
    /**
     * Send command to module
     * @param command
     */
    public void sendCommand(byte[] command) {
    	// mChatService is created in startBTCommunication, so that must run before any command is
    	// sent.
    	mChatService.write(command);
    }
    
    /**
     * prepare Bluetooth adapter for further use: collects the paired devices
     * and registers the discovery receiver.
     */
    public void prepareBluetoothAdapter() {	
    	if (mBluetoothAdapter == null) {
    		try {
    			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();    			
			} catch (Exception e) {
				e.printStackTrace();
			}			    	    		
    	}
	    
	    if (mBluetoothAdapter == null) {
	    	// Device does not support Bluetooth	    	
	    	BlueToothNotFound();
	    } else {
	    	// Rebuilt on each call, so the list reflects the current bonded devices only.
	    	aPairedBT = mBluetoothAdapter.getBondedDevices();
	    	
	    	aPairedBTList = new ArrayList<BTInfo>();
	    	
	    	if (aPairedBT.size() > 0) {
		    	// Loop 
		        for (BluetoothDevice device : aPairedBT) {
		        	aBTInfo = new BTInfo();
		        	aBTInfo.setDeviceName(device.getName());
		        	aBTInfo.setDeviceAddress(device.getAddress());	            
		        	aPairedBTList.add(aBTInfo);	            
		        }
	    	} 
	        
	        // Unregistering first means that calling this method again does not stack a second
	        // registration of mReceiver.
	        try {
				aContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {
				// will throw exception if new
			}
    		    	
	    	// The same receiver is registered with three filters, so it receives found,
	    	// name-changed and discovery-finished broadcasts.
	    	IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	    	try {
		    	aContext.registerReceiver(mReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}	    	
	    	    		
	    	filter = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
	    	try {
		    	aContext.registerReceiver(mReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    			    	
	    	filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);	    	
	    	try {
		    	aContext.registerReceiver(mReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}	    	
	    }	           
	}
	
    /** 
     * Will show dialog to enable Bluetooth adapter 
     */
	public void enableBTAdapter() {
    	// clearData runs first and resets bRun and the transfer state, even when the adapter is
    	// already enabled.
    	clearData();
    	
	    // Needs prepareBluetoothAdapter to have set mBluetoothAdapter first.
	    if (!mBluetoothAdapter.isEnabled()) {
	        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        // Android requires this flag when an activity is started from a context that is not an
	        // Activity, such as the application context.
	        enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Returns at once; it does not wait for the user to enable Bluetooth.
	        aContext.startActivity(enableIntent);	    	        
	    }	    
	}
	
	public void statusDetectingBTDevice() {}
	
	/**
	 * If BT device is communicating or detecting...
	 * @return
	 */
	public boolean isBTCommunicationRunning() {
    	return bRun;
    }
		
	/**
	 * stop BT communication
	 */
	public void stopBTCommunication() {
		if (mChatService != null) {
			try {
				Log.i(TAG, "try stop BlueTooth service");									
				mChatService.stop();
				Log.i(TAG, "BlueTooth service stop!");
				// clearData runs only if stopping the service did not throw.
				clearData();				
			} catch (Exception ee) {
				ee.printStackTrace();
			}			
		}
		
		if (mBluetoothAdapter != null) {
	        if (mBluetoothAdapter.isDiscovering()) {
	        	mBluetoothAdapter.cancelDiscovery();
	        }
	        
	        if (mReceiver != null) {
		        // mReceiver is always non-null, so this always unregisters. The exception thrown
		        // when prepareBluetoothAdapter never registered it is ignored.
		        try {
		        	aContext.unregisterReceiver(mReceiver);
		        } catch (Exception e) {
		        }
	        }	        
	        
	        // Nulled so that the next prepare or readiness check fetches the adapter again.
	        mBluetoothAdapter = null;
	    }
		 		
		bRun = false;	
	}
	
	public void setHander(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	/**
	 * Will call statusDetectingBTDevice(), then to search BT devices.
	 */
	public void startBTCommunication() {
		bBTRebond = false;
		
		clearData();

		// Must follow clearData, which sets bRun back to false.
		bRun = true;
		
		statusDetectingBTDevice();
		
		if (D) Log.d(TAG, "startBTCommunication()");
		
		// Setup the chat session
        if (mChatService == null) {        	
            // The handler is passed in only here, so setHander must be called before the first
            // start; a later handler is not seen by this service.
            mChatService = new BlueToothChatService(mHandler);
            mChatService.start();            
        } else {
        	try {
        		// An existing service is stopped and started again so that each run begins from a
        		// fresh state.
        		mChatService.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			try {
				mChatService.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}        	
        }
		
        // Needs mBluetoothAdapter, which stopBTCommunication sets to null, so
        // prepareBluetoothAdapter must run again after a stop.
        doDiscovery();
	} 

	/**
	 * Reset the transfer state before the next use.
	 */
	private void clearData() {		
		bRun = false;
        
		iDataLength = 0;        
        aParser = HeadDataParser.getInstance();
        
        bDeviceFound = false;
        
        finished = false;     
        // A new buffer on every clear drops bytes left from the previous run; its size differs
        // from the initial 1024.
        byteData = new byte[3500];
        
        bReadFinished = false;
	}
		    
    /**
	 * Return TRANSMISSION status code:
     * <br> STATUS_FINISH_DATA_FORMAT_ERROR 
     * <br> STATUS_FINISH_OK 
     * <br> STATUS_FINISH_OK_BUT_NO_DATA, OK, but no data upload then disconnect
	 */
	public void statusFinish(int iStatus) {}
    
	/**
	 * Data is being transferred.
	 */
	public void statusTransferingData() {}
	
	public void statusDeviceConnected() {}
	
	/**
	 * Try to Pair or Re-Pair BT device.
	 * @param sDeviceName
	 */
	public void statusTryBTPairng(String sDeviceName) {}
	
	/**
	 * Bluetooth device found, connect it.
	 * @param sDeviceName
	 */
	public void statusDeviceFound(String sDeviceName) {}
	
	/**
	 * Paired bluetooth device not found, or no device paired, should ask user make bluetooth paired first.
	 */
	public void statusDeviceNotFound() {}
	
	/**
	 * Status of the Connection fail...,
	 * Wait ...
	 */
	public void statusConnectionFail() {}
	
    /**
     * Status of the Connection lost...,
     * Wait ...
     */
	public void statusConnectionLost() {}
	
	/**
	 * @param sMacAddress
	 */
	public void statusGetConnectedBTDeviceMacAddress(String sMacAddress) {}
    
	/**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        if (D) Log.d(TAG, "doDiscovery()");       
        
        // A running scan is cancelled so that a fresh discovery starts.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {        	
            mBluetoothAdapter.cancelDiscovery();
        }        
                
        Log.i(TAG, "BlueToothActivity doDiscovery");
        mBluetoothAdapter.startDiscovery();        
    }        
           
}
