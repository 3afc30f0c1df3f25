package com.norvefen.android.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fromtw.android.tools.ByteUtils;
import com.fromtw.android.tools.HexToInteger;
import com.norvefen.tools.DataFormatException;
import com.norvefen.tools.HeadDataParser;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRawDataParser;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRawDataParser;
import com.norvefen.tools.bp.BPValues;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

/**
 * 這個 class 封裝了血壓計、血糖計的藍芽相關操作，包含： device 搜尋、device 連線、device 資料收取
 * 收到的資料會解析成 header 與 values，連線、資料傳遞的狀態則透過抽象 method（callback）通知實作的 class
 * 實作者需要繼承這個 class 並覆寫內含的抽象 method，以收到 device 在傳遞資料過程中的變化
 *
 */
public abstract class BlueToothActivity extends Activity {
	protected static final String TAG = "H&L-BaseLib-BlueTooth";
	protected static final boolean D = true;
	protected static Activity aActivity = null;
	// Return Intent extra

	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	// Member fields
	public static final String TIMEOUT_TIME_CONNETION = "TIMEOUT_TIME_CONNETION";
	public static final String TIMEOUT_DATA_BUFFER = "TIMEOUT_DATA_BUFFER";
	/**
	 * These codes are the values passed to statusFinish.
	 */
	public static int STATUS_FINISH_DATA_FORMAT_ERROR = 9999;
	public static int STATUS_FINISH_OK = 8888;
	public static int STATUS_TRANSFERING_DATA = 7777;
	public static int STATUS_FINISH_OK_BUT_NO_DATA = 6666;
	protected boolean bRun = false,
	// 使否已經完成一切動作
	finished = false;
	protected String mConnectedDeviceName = null, mConnectedDeviceAddress = null;

	protected BluetoothAdapter mBluetoothAdapter = null;
	protected BlueToothChatService mChatService = null;
	
	protected ByteBuffer bufInputData = ByteBuffer.allocate(11);

	protected int iDataLength = 0;
	protected byte[] byteData = new byte[4096];
	protected HeadDataParser aParser = HeadDataParser.getInstance();

	protected boolean bDeviceFound = false;

	protected boolean bBTRebond = false;

	protected static int iDefaultConnectionTimeout = 6000;

	protected Object aHeader, aValues;

	protected Set<BluetoothDevice> aPairedBT = null;
	protected ArrayList<BTInfo> aPairedBTList = null;
	protected BTInfo aBTInfo = null;

	protected int iUserZone = 0;

	protected boolean bReadFinished = false;
	private Vector<String> aFilter = null;
	protected boolean bSkipDeviceIFNotPaired = false;
	protected String sBlueToothAddress = null;

	/**
	 * 這個 method 是用來設定要讀取資料的使用者 zone，會放在送給 device 的讀取指令中，也用於解析資料
	 * 
	 * @param iUserZone 要讀取的使用者 zone 設值
	 */
	protected void setUserZone(int iUserZone) {
		this.iUserZone = iUserZone;
	}

	/**
	 * 這個 method 是用來設定送出讀取指令後等待資料的時間 ms
	 *
	 * @param iData 等待時間 毫秒設置，不調用則使用預設 6000 毫秒
	 */
	public void setConnectionTimeout(int iData) {
		// The timeout is static, so setting it on one activity changes it for every instance of
		// this class.
		this.iDefaultConnectionTimeout = iData;
	}

	/**
	 * 取得在設置的連線 timeout 的數字
	 *
	 * @return 等待時間 毫秒，預設 6000 毫秒
	 */
	public int getConnectionTimeout() {
		return iDefaultConnectionTimeout;
	}

	/**
	 * 是用來判斷是否有找到藍芽裝置
	 * 沒找到會回傳 false，找到就算還沒開啟，也會回傳 true
	 *
	 * @return true，如果有取得 BluetoothAdapter
	 */
	public boolean isBlueToothReady() {
		boolean bResult = false;
		if (mBluetoothAdapter == null) {
			try {
				// The adapter is fetched once and kept; later calls reuse it.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			} catch (Exception ex) {
				ex.printStackTrace();
				return bResult;
			}
		}
		if (mBluetoothAdapter != null) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * 這個 method 是用來設定要連線的 device，新的 list 會取代原來的設定
	 * 這個 vector 必須要放 device 的名字，搜尋到的 device name 只要包含其中任一字串即符合
	 * 
	 * @param aVector 放入 device 的名子來做 detect filter
	 */
	protected void setBlueToothDeviceNameFilter(Vector<String> aVector) {
		aFilter = aVector;
	}

	/**
	 * 如果有配對 device 以外的 device，如果你不想做連線，可呼叫這個 method 來處理
	 * 
	 * @param skip 設為 true 時，沒有配對的 device 會被跳過
	 */
	protected void setSkipIfNotPaired(boolean skip) {
		this.bSkipDeviceIFNotPaired = skip;
	}

	/**
	 * 取得現在是否要 skip 非配對的 device
	 * 
	 * @return true 如果非配對的 device 會被跳過
	 */
	protected boolean getSkipIfNotPaired() {
		return bSkipDeviceIFNotPaired;
	}

	/*
	 * 取得 BluetoothAdapter 與已配對的 device 清單，並註冊搜尋 device 用的 receiver
	 */
	protected void prepareBluetoothAdapter() {

		// Get local Bluetooth adapter
		aActivity = this;
		if (mBluetoothAdapter == null) {
			try {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			BlueToothNotFound();
		} else {
			// Get a set of currently paired devices
			aPairedBT = mBluetoothAdapter.getBondedDevices();
			// The list is created even when nothing is paired. With setSkipIfNotPaired(true) and
			// no paired devices, every found device is skipped.
			aPairedBTList = new ArrayList<BTInfo>();
			// If there are paired devices, add each one to the list
			if (aPairedBT.size() > 0) {
				for (BluetoothDevice device : aPairedBT) {
					aBTInfo = new BTInfo();
					aBTInfo.setDeviceName(device.getName());
					aBTInfo.setDeviceAddress(device.getAddress());
					aPairedBTList.add(aBTInfo);
				}
			}
			// 先取消之前的註冊，再重新註冊
			try {
				// Unregistering first keeps repeated calls from registering the receiver twice.
				// The exception thrown when it was never registered is ignored.
				unregisterReceiver(mReceiver);
			} catch (Exception ex) {
			}
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			try {
				registerReceiver(mReceiver, filter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			IntentFilter filter2 = new IntentFilter(
					BluetoothDevice.ACTION_NAME_CHANGED);
			try {
				registerReceiver(mReceiver, filter2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			IntentFilter filter3 = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			try {
				registerReceiver(mReceiver, filter3);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	/*
	 * 初始化相關變數，如果藍芽沒有開啟，則要求使用者開啟
	 */
	protected void enableBTAdapter() {
		// 初始化相關變數
		clearData();
		aActivity = this;
		// mBluetoothAdapter must already be set, so prepareBluetoothAdapter has to run first. The
		// user's answer arrives in onActivityResult with request code 2.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// request code 2：要求開啟藍芽
			startActivityForResult(enableIntent, 2);
		}
	}

	/**
	 * 是用來告知實作者現在是否有藍芽的 transfer 正在的運作
	 * 
	 * @return true 如果正在與 bluetoothadapter 連線中
	 */
	protected boolean isBTCommunicationRunning() {
		return bRun;// true : 正在接收中
	}

	/**
	 * 這個會呼叫 bluetoothchatservice.stop() 用來停止所有 bluetoothadapter 的動作
	 * 並將所有相關變數做釋放
	 */
	protected void stopBTCommunication() {
		if (mChatService != null) {
			try {
				mChatService.stop();
				// Variables are reset only when stop did not throw.
				clearData();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isDiscovering()) {
				mBluetoothAdapter.cancelDiscovery();
			}
		}
		bRun = false;
	}

	/**
	 * 提供配對過的 device 的 address 直接連線
	 */
	protected void startBTCommunication(String sBlueToothDeviceAddress) {
		// Unlike the discovery variant, this does not set bRun, and it passes the address to
		// statusDeviceFound in place of a name. Buffers and flags are reset as there, so bytes
		// from a previous session are not parsed again.
		clearData();
		statusDeviceFound(sBlueToothDeviceAddress);

		if (mBluetoothAdapter != null) {

			Log.d(TAG, "phone bluetooth name =" + mBluetoothAdapter.getName());

			BluetoothDevice btd = mBluetoothAdapter.getRemoteDevice(sBlueToothDeviceAddress);

			if (btd != null) {
				Log.d(TAG, "device bluetooth name =" + btd.getName());

				if (mChatService == null) {
					mChatService = new BlueToothChatService(mHandler);
					mChatService.start();
				} else {
					try {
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
				mChatService.connect(btd, false);
				bDeviceFound = true;
			}

		}

	}

	/**
	 * 開始搜尋 device，找到符合的 device 後會連線並取得資料
	 */
	protected void startBTCommunication() {
		bBTRebond = false;
		// Buffers and flags are reset before each search so bytes from a previous session are not
		// parsed again.
		clearData();
		bRun = true;
		statusDetectingBTDevice();

		Log.d(TAG, "startBTCommunication()");

		if (mChatService == null) {
			mChatService = new BlueToothChatService(mHandler);
			mChatService.start();
		} else {
			try {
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

		doDiscovery();

	}

	protected void forResume() {
		if (mChatService != null) {
			// 只有在 service 狀態為 0 時才重新啟動
			if (mChatService.getState() == BlueToothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	/**
	 * 這是 Activity 的標準 method，處理連線 device 與開啟藍芽的回傳結果
	 * 
	 * @param requestCode activity callback request code
	 * @param resultCode activity callback event code
	 * @param data 被呼叫的 activity 回傳的 data
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService.connect(device, false);
			}
			break;
		case 2:
			// When the request to enable Bluetooth returns
			if (resultCode != Activity.RESULT_OK) {
				// Bluetooth is not enabled
				Log.d(TAG, "BT not enabled");

				BlueToothNotFound();
			}
			break;
		}
	}

	/**
	 * 這是個 Activity 中 onPause() 時會回叫的 method
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	/**
	 * onStop() 則會在 activity 停止時被呼叫
	 *
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	/**
	 * onDestroy() 則會在被 activity 被毀掉時被呼叫、但為了保險起見也呼叫 finish()
	 *
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		mChatService = null;
		try {
			// The exception thrown when the receiver was never registered is ignored.
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {
		}
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");

		finish();
	}

	/**
	 * 在 back 鍵被按時會觸發這個事件
	 *
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	// The Handler that gets information back from the BluetoothChatService
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 連線狀態改變
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				// Connecting starts a timed sequence on this handler: BT:9 after 800 ms, then the
				// zone read command 1600 ms later, then message 6 after the connection timeout.
				// With the default 6000 ms, parsing starts about 8.4 s after connecting unless the
				// end marker arrives first.
				case BlueToothChatService.STATE_CONNECTED:
					// 先送出 "BT:9"，之後再送出讀取指令
					sendMessageDelayed(
							obtainMessage(8, 9, -1), 800);
					break;
				case 6:
					if (mChatService != null) {
						try {
							mChatService.stop();
							mChatService.start();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					break;
				}
				break;
			case 3: // 已寫出的資料
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				break;
			case 2: // 收到一個 byte
				// Every byte that arrives after the end marker schedules message 6 again. The
				// finished check in case 6 makes those repeats, and the read timeout still
				// pending, do nothing.
				parseInputData(msg.arg1);
				if (bReadFinished) {
					// 資料收完，交給 read timeout 的處理做解析
					sendEmptyMessageDelayed(6, 10);
				}
				break;
			case 4: // 已連線的 device
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString("device_name");
				mConnectedDeviceAddress = msg.getData().getString(
						"device_adress");

				statusDeviceConnected();
				statusGetConnectedBTDeviceMacAddress(mConnectedDeviceAddress);
				break;
			case 8: // 送出指令 "BT:x"
				byte[] sendBuf = new byte[4];
				sendBuf[0] = 'B';
				sendBuf[1] = 'T';
				sendBuf[2] = ':';
				if (D)
					Log.i(TAG, "MESSAGE_SEND_DATA: " + msg.arg1);
				switch (msg.arg1) {
				case 0:
					// Only zones 0, 1 and 2 map to a digit; any other value leaves the fourth byte
					// as zero.
					if (iUserZone == 0) {
						sendBuf[3] = '0';
					} else if (iUserZone == 1) {
						sendBuf[3] = '1';
					} else if (iUserZone == 2) {
						sendBuf[3] = '2';
					}
					mChatService.write(sendBuf);
					statusTransferingData();
					// 等待資料，時間到時解析收到的資料
					sendEmptyMessageDelayed(6,
							iDefaultConnectionTimeout);
					break;
				case 9:
					sendBuf[3] = '9';
					mChatService.write(sendBuf);
					statusTransferingData();
					sendMessageDelayed(
							obtainMessage(8, 0, -1), 1600);
					break;
				}
				break;
			case 9: // 連線中斷
				// Clearing every pending message here also drops queued commands and the read
				// timeout, so nothing is sent or parsed after the link is gone.
				removeCallbacksAndMessages(null);
				// 正常狀況下收完資料後也會中斷連線
				if (finished) {
					// The flag is reset so only the one disconnect caused by our own stop is
					// swallowed; a later loss is reported again.
					finished = false;
					return;
				}
				statusConnectionLost();
				break;
			case 10: // 連線失敗
				// Same rule as the disconnect case: pending messages are dropped, and a failure
				// right after a finished read is swallowed once.
				removeCallbacksAndMessages(null);
				// 正常狀況下收完資料後也會中斷連線
				if (finished) {
					finished = false;
					return;
				}
				statusConnectionFail();
				break;
			case 11: // 處理完成，停止連線
				if (mChatService != null) {
					mChatService.stop();
				}
				break;
			case 6: // 讀取 timeout，解析收到的資料
				Log.i(TAG, "read time out, finised status = " + finished);
				Log.i(TAG, HexToInteger.getHexToString(byteData));
				// Parsing runs once per read. The first message 6 sets finished, and later ones
				// are ignored until a disconnect clears the flag.
				if (!finished) {
					// The header is cut from offset 8 of the received bytes, and its type decides
					// which values parser and which record checks apply.
					aHeader = aParser.parseHeaderHexData(ByteUtils
							.subbytes(byteData, 8, 24));
					Log.i(TAG, "MESSAGE FINISHED -- get Header" + aHeader);
					aValues = null;

					if (aHeader != null) {
						if (aHeader instanceof BPHeader) {
							Log.i(TAG,
									"mem type = "
											+ ((BPHeader) aHeader).getMemType());
							BPHeader header = (BPHeader) aHeader;
							header.setCurrentUser(iUserZone);
							BPRawDataParser bpParser = BPRawDataParser
									.getInstance();
							try {
								aValues = bpParser
										.parseValuesHexData(
												header,
												ByteUtils.subbytes(byteData, 40,
														byteData.length - 8));
							} catch (DataFormatException e) {
								// aValues stays null from above, so this case ends in a format
								// error too.
								Log.e(TAG, e.getErrorMessage());
							} catch (Exception ex) {
								// Any other failure also leaves aValues null and ends as a format
								// error.
								aValues = null;
							}
						} else if (aHeader instanceof BGHeader) {
							BGHeader bgHeader = (BGHeader) aHeader;
							BGRawDataParser bgParser = BGRawDataParser
									.getInstance();
							try {
								aValues = bgParser.parseValuesHexData(bgHeader,
										ByteUtils.subbytes(byteData, 40, 40
												+ bgHeader.getRecords() * 6));
							} catch (DataFormatException e) {
								Log.e(TAG, e.getErrorMessage());
							}
						} else {
							Log.e(TAG, "header is not bp or bg");
							statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
							finished = true;
							bRun = false;
							// The service is stopped 20 ms after statusFinish. The disconnect this
							// causes arrives with finished true and is not reported as a lost
							// connection.
							sendEmptyMessageDelayed(11, 20);
							break;
						}
						Log.i(TAG, "aValues = " + aValues);

						if (aValues != null) {
							if (aValues instanceof BPValues) {
								Log.i(TAG, "get personfull(iUserZone) = "
										+ ((BPHeader) aHeader)
												.getPersonFull(iUserZone)
										+ ",person index="
										+ ((BPHeader) aHeader)
												.getPersonIndex(iUserZone)
										+ ",mem type="
										+ ((BPHeader) aHeader).getMemType());

								// A mem type of 0 is treated as a bad header even when the values
								// parsed.
								if (aHeader == null
										|| ((BPHeader) aHeader).getMemType() == 0) {
									statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
									finished = true;
									bRun = false;
									sendEmptyMessageDelayed(11, 20);
									break;
								}

								// A zone that is neither full nor has a record index is reported
								// as having no data, before any record count check.
								if (((BPHeader) aHeader)
										.getPersonFull(iUserZone) == false
										&& ((BPHeader) aHeader)
												.getPersonIndex(iUserZone) == 0) {
									statusFinish(STATUS_FINISH_OK_BUT_NO_DATA);
									finished = true;
									bRun = false;
									sendEmptyMessageDelayed(11, 20);
									break;
								}
								// 記錄已滿時筆數須等於該記憶體型態的最大筆數，否則須等於使用者的記錄 index
								if (((BPHeader) aHeader)
										.getPersonFull(iUserZone) == true) {
									if (((BPValues) aValues).getRecordList()
											.size() != (BPRawDataParser
											.getInstance()
											.getMaxRecordByMemType(((BPHeader) aHeader)
													.getMemType()))) {
										statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
										finished = true;
										bRun = false;
										sendEmptyMessageDelayed(11, 20);
										break;
									}
								} else {
									// For example, a header index of 5 with 4 parsed records ends
									// with a format error.
									if (((BPValues) aValues).getRecordList()
											.size() != ((BPHeader) aHeader)
											.getPersonIndex(iUserZone)) {
										statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
										finished = true;
										bRun = false;
										sendEmptyMessageDelayed(11, 20);
										break;
									}
								}
								Log.i(TAG, "get size = "
										+ ((BPValues) aValues).getRecordList()
												.size());
								if (((BPValues) aValues).getRecordList().size() == 0) {
									Log.i(TAG,
											"STATUS_FINISH_OK_BUT_NO_DATA");
									statusFinish(STATUS_FINISH_OK_BUT_NO_DATA);
									finished = true;
								} else {
									Log.i(TAG, "STATUS_FINISH_OK");
									finished = true;
									statusFinish(STATUS_FINISH_OK);
								}
							} else if (aValues instanceof BGValues) {
								// A count that differs from the header's record count is a format
								// error, even when both are small.
								if (((BGValues) aValues).getRecordList().size() != ((BGHeader) aHeader)
										.getRecords()) {
									statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
									finished = true;
								} else {
									if (((BGValues) aValues).getRecordList()
											.size() == 0) {
										statusFinish(STATUS_FINISH_OK_BUT_NO_DATA);
										finished = true;
									} else {
										statusFinish(STATUS_FINISH_OK);
										finished = true;
									}
								}
							} else {
								statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
								finished = true;
							}
						} else {
							statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
							finished = true;
						}
						bRun = false;
					} else {
						bRun = false;
						statusFinish(STATUS_FINISH_DATA_FORMAT_ERROR);
						finished = true;
					}
					sendEmptyMessageDelayed(11, 20);
				}
				break;
			}
		}

	};

	// The BroadcastReceiver that listens for discovered devices and
	// for the end of discovery
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Skip devices without a name
				if (device != null && device.getName() == null) {
					return;
				}

				if (getSkipIfNotPaired()) {
					Log.i(TAG, "checking none paired device");
					boolean bPaired = false;
					// Addresses are compared ignoring case.
					for (BTInfo aInfo : aPairedBTList) {
						if (device.getAddress().equalsIgnoreCase(
								aInfo.getDeviceAddress())) {
							bPaired = true;
						}
					}
					if (bPaired == false) {
						Log.i(TAG, "skip none paired device!");
						return;
					}
				}

				// Only a search started by startBTCommunication() connects, and only to its first
				// match; a device found by another app's discovery is left alone.
				if (device != null && bRun && !bDeviceFound
						&& filterFoundBTDevice(device.getName()) == true) {
					statusDeviceFound(device.getName());
					// Discovery is cancelled at the first match, so only one device is connected.
					// The discovery finished broadcast this causes is handled after bDeviceFound
					// is set, so it does not report device not found.
					mBluetoothAdapter.cancelDiscovery();
					device = mBluetoothAdapter.getRemoteDevice(device
							.getAddress());
					mChatService.connect(device, false);
					bDeviceFound = true;
				} else {
					System.out.println("not H&L device skip...");
				}

			} else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
				System.out.println("ACTION_NAME_CHANGED, skip...");
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Another app's discovery ending is not this search ending.
				if (bRun && bDeviceFound == false) {
					// device not found

					statusDeviceNotFound();
					bRun = false;
					bDeviceFound = false;
				}
			}
		}
	};

	/*
	 * 初始設定相關變數
	 *
	 */
	private void clearData() {
		bRun = false;
		iDataLength = 0;
		aParser = HeadDataParser.getInstance();
		bDeviceFound = false;
		finished = false;
		byteData = new byte[3500];
		bReadFinished = false;
		// The last session's pending commands, stop and read timeout go too, so they cannot stop
		// or parse the next one.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void parseInputData(int in) {
		// Bytes past the end of the buffer are dropped without notice. After clearData the buffer
		// holds 3500 bytes, so in a longer stream the end marker is never seen and only the read
		// timeout finishes the read.
		if (iDataLength >= byteData.length) {
			return;
		}
		iDataLength++;
		byteData[iDataLength - 1] = (byte) in;
		// The end marker is only checked once more than 287 bytes have arrived, so an F7 F8 pair
		// earlier in the stream does not end the read. The earliest byte that can complete it is
		// the 288th.
		if (iDataLength > 287) {
			// 結尾為 0xF7 0xF8 時視為收完
			if (bReadFinished == false && (byte) in == -8
					&& byteData[iDataLength - 2] == -9) {
				bReadFinished = true;
			}
		}
	}

	/*
	 * 這個 method 是執行 discovery，如果已在搜尋中則先取消再重新開始
	 *
	 */
	private void doDiscovery() {
		Log.d(TAG, "doDiscovery()");

		if (mBluetoothAdapter == null) {
			return;
		}
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		// Request discover from BluetoothAdapter
		mBluetoothAdapter.startDiscovery();
	}

	/*
	 * 這個 method 是用來判斷找到的 device 是否為我們想要的 device，尾端實做方可以用 set device
	 * name filter 的方式來設定想要的 device
	 *
	 */
	private boolean filterFoundBTDevice(String sBTName) {
		boolean bRes = false;
		if (sBTName == null) {
			return false;
		}
		if (aFilter == null) {
			return false;
		}
		// Matching is a case-sensitive substring test; a null filter or an empty vector matches
		// nothing.
		for (String sName : aFilter) {
			if (sBTName.indexOf(sName) != -1) {
				bRes = true;
				return true;
			}
		}
		return bRes;
	}

	/*
	 * 這個 method 是提供給實作者在開始搜尋 device 時的 callback
	 *
	 */
	protected abstract void statusDetectingBTDevice();

	/*
	 * 這個 method 是提供給實作者在送出讀取指令、開始傳遞資料時的 callback
	 *
	 */
	protected abstract void statusTransferingData();

	protected abstract void statusTryBTPairing(String sDeviceName);

	protected abstract void statusDeviceNotFound();

	protected abstract void statusDeviceFound(String sDeviceName);

	protected abstract void statusDeviceConnected();

	protected abstract void BlueToothNotFound();

	/*
	 * 將 bluetooth device 連線時有任何的 exception, error 返回
	 * 
	 */
	protected abstract void statusConnectionFail();

	protected abstract void statusConnectionLost();

	protected abstract void statusFinish(int status);

	protected abstract void statusGetConnectedBTDeviceMacAddress(
			String sMacAddress);

}
