package com.norvefen.android.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The client side of an RFCOMM serial link to a meter. It reports to its handler: what 1 a state
 * change (arg1 the state), 2 one byte read (arg1 the byte, unsigned), 3 bytes written (obj), 4 the
 * connected device (data "device_name" and "device_adress"), 9 connection lost, 10 connection
 * failed.
 */
public class BlueToothChatService {
	private static final String TAG = "H&L-BaseLib-BlueTooth";
	/**
	 * The Serial Port Profile.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler mHandler;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BlueToothChatService(Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * 0 when stopped, 1 ready to connect, 2 connecting, 3 connected.
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * Drops any link and waits for connect.
	 */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		cancelThreads();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		bundle.putString("device_adress", device.getAddress());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * Sends the bytes when connected; otherwise they are dropped.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			try {
				mSocket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				Log.e(TAG, "socket create failed", e);
			}
		}

		@Override
		public void run() {
			try {
				mSocket.connect();
			} catch (Exception e) {
				cancel();
				synchronized (BlueToothChatService.this) {
					if (mConnectThread != this)
						return;
					mConnectThread = null;
					mState = STATE_NONE;
				}
				mHandler.obtainMessage(10).sendToTarget();
				return;
			}
			connected(mSocket, mDevice);
		}

		void cancel() {
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of connect socket failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private volatile boolean bCancelled = false;

		ConnectedThread(BluetoothSocket socket) {
			mSocket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mSocket.getInputStream();
				while (true) {
					int bytes = in.read(buffer);
					if (bytes < 0)
						throw new IOException("end of stream");
					for (int i = 0; i < bytes; i++)
						mHandler.obtainMessage(2, buffer[i] & 0xFF, -1).sendToTarget();
				}
			} catch (IOException e) {
				if (bCancelled)
					return;
				synchronized (BlueToothChatService.this) {
					mState = STATE_NONE;
				}
				mHandler.obtainMessage(9).sendToTarget();
			}
		}

		void write(byte[] buffer) {
			try {
				OutputStream out = mSocket.getOutputStream();
				out.write(buffer);
				mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			bCancelled = true;
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of connected socket failed", e);
			}
		}
	}
}
