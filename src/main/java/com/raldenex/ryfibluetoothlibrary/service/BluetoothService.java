package com.raldenex.ryfibluetoothlibrary.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.raldenex.ryfibluetoothlibrary.util.VerificationUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Holds one GATT connection at a time and reports connection state and incoming data only through
 * broadcasts limited to this app's package.
 */
public class BluetoothService extends Service implements Parcelable {

	// 蓝牙ble对象
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private static final String TAG = "info";

	// 内部旨在蓝牙连接器的包名
	private final static String PACKAGE_NAME = "com.raldenex.ryfibluetoothlibrary";
	/**
	 * 已经连接广播
	 */
	public final static String ACTION_GATT_CONNECTED = "com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_CONNECTED";
	/**
	 * 已经断开广播
	 */
	public final static String ACTION_GATT_DISCONNECTED = "com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_DISCONNECTED";
	/**
	 * 发现服务广播
	 */
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.raldenex.ryfibluetoothlibrary.le.ACTION_GATT_SERVICES_DISCOVERED";
	/**
	 * 数据刷新广播
	 */
	public final static String ACTION_DATA_AVAILABLE = "com.raldenex.ryfibluetoothlibrary.le.ACTION_DATA_AVAILABLE";
	/**
	 * 数据回传广播
	 */
	public final static String EXTRA_DATA = "com.raldenex.ryfibluetoothlibrary.le.EXTRA_DATA";

	/**
	 * This characteristic carries notifications and also receives every write from WriteValue.
	 */
	public final static UUID UUID_NOTIFY = UUID
			.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/***
	 * 服务UUID
	 */
	public final static UUID UUID_SERVICE = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	// 通知开关描述符(Client Characteristic Configuration)
	private final static UUID UUID_CLIENT_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// 读写服务
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * Writes go out one at a time: the head (a byte[] for the notify characteristic or a descriptor)
	 * is in flight, and its write callback sends the next. Guards mBluetoothGatt's release too.
	 */
	private final LinkedList<Object> pendingWrites = new LinkedList<Object>();

	/**
	 * Set by initialize. connect, WriteValue and the broadcasts all read it, so initialize must
	 * run before any of them.
	 */
	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		closeGatt();
		super.onDestroy();
	}

	/**
	 * Drops the queued writes, and closes and releases the connection if one is held.
	 */
	private void closeGatt() {
		synchronized (pendingWrites) {
			pendingWrites.clear();
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
		}
	}

	/**
	 * 写入字符串内容
	 * 
	 * @param strValue
	 */
	@SuppressLint("NewApi")
	public void WriteValue(String strValue) {
		// 未通过商户验证且网络可用时不写入
		if (!VerificationUtil.getPassVerification(context)
				&& VerificationUtil.isNetworkAvailable(context)) {
			Log.e(TAG, "Merchant number and key Unverified");
			return;
		}
		// If the adapter, the connection or the characteristic is missing, the call disconnects
		// and drops the data without queueing it.
		if (mBluetoothAdapter == null || mBluetoothGatt == null
				|| mNotifyCharacteristic == null) {
			String strEr = (mBluetoothAdapter == null ? "mBluetoothAdapter is null"
					: (mBluetoothGatt == null ? "mBluetoothGatt is null"
							: (mNotifyCharacteristic == null ? "mNotifyCharacteristic is null"
									: "not null")));
			Log.w(TAG, strEr);
			this.disconnect();
			return;
		}
		// The string is read as consecutive two-character hex pairs. A single argument always
		// reaches this overload, not the varargs one.
		byte buf[] = this.hex2Byte(strValue);
		// The write is asynchronous; its completion reaches onCharacteristicWrite, which logs it
		// and sends the next queued write.
		queueWrite(buf);

	}

	/**
	 * 蓝牙数据写入指令(0xff007f0041)=>("FF","00","7F","00","41");
	 * 
	 * @param strValue
	 */
	@SuppressLint("NewApi")
	public void WriteValue(String... strValue) {

		// 未通过商户验证且网络可用时不写入
		if (!VerificationUtil.getPassVerification(context)
				&& VerificationUtil.isNetworkAvailable(context)) {
			Log.e(TAG, "Merchant number and key Unverified");
			return;
		}
		if (mBluetoothAdapter == null || mBluetoothGatt == null
				|| mNotifyCharacteristic == null) {
			String strEr = (mBluetoothAdapter == null ? "mBluetoothAdapter is null"
					: (mBluetoothGatt == null ? "mBluetoothGatt is null"
							: (mNotifyCharacteristic == null ? "mNotifyCharacteristic is null"
									: "not null")));
			Log.w(TAG, strEr);
			this.disconnect();
			return;
		}
		// Unlike the single-string overload, arguments 3 and 4 are read here as decimal numbers.
		byte buf[] = this.hex2Byte(strValue);
		queueWrite(buf);

	}

	/**
	 * Queues a write, and sends it at once when nothing is in flight.
	 */
	private void queueWrite(Object value) {
		synchronized (pendingWrites) {
			pendingWrites.add(value);
			if (pendingWrites.size() == 1) {
				writeHead();
			}
		}
	}

	/**
	 * Sends the head of pendingWrites; a write that the stack refuses is dropped and the next is
	 * sent. Called holding pendingWrites; does nothing once the connection is released.
	 */
	private void writeHead() {
		while (mBluetoothGatt != null && !pendingWrites.isEmpty()) {
			Object value = pendingWrites.peek();
			boolean sent;
			if (value instanceof BluetoothGattDescriptor) {
				sent = mBluetoothGatt.writeDescriptor((BluetoothGattDescriptor) value);
			} else {
				mNotifyCharacteristic.setValue((byte[]) value);
				sent = mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
			}
			if (sent) {
				return;
			}
			pendingWrites.poll();
		}
	}

	/**
	 * Expects uppercase hex digits with no separators. For an odd length the last character is
	 * ignored.
	 */
	public static byte[] hex2Byte(String hex) {
		String digital = "0123456789ABCDEF";
		char[] hex2char = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			// Example: "FF7F" gives 15*16+15=255, stored as byte 0xFF, then 0x7F.
			int temp = digital.indexOf(hex2char[2 * i]) * 16;
			temp += digital.indexOf(hex2char[2 * i + 1]);
			bytes[i] = (byte) (temp & 0xff);
		}
		return bytes;
	}

	/**
	 * 支持数组参数，重载在Hex2Byte的同时，重新解析16进制的值。
	 * 
	 * @param hex
	 * @return
	 */
	public static byte[] hex2Byte(String... hex) {
		String digital = "0123456789ABCDEF";
		// Each argument produces exactly one byte.
		byte[] bytes = new byte[hex.length];

		int index = 0;
		for (String str : hex) {
			// 第3、4个参数为十进制，转换为16进制
			if (index > 1 && index < 4) {
				// Positions 2 and 3 must hold decimal text from 0 to 255. Example: "60" becomes
				// "3C", and ("FF","A5","60","5","41") gives FF A5 3C 05 41.
				str = Integer.toHexString(Integer.parseInt(str)).toUpperCase();
			}
			// Pads single digits, so "5" becomes "05" instead of reading a second character that
			// is not there.
			if (str.length() == 1) {
				str = "0" + str;
			}
			char[] hex2char = str.toCharArray();

			int temp = digital.indexOf(hex2char[0]) * 16;
			temp += digital.indexOf(hex2char[1]);
			bytes[index] = (byte) (temp & 0xff);
			index++;
		}
		return bytes;
	}

	/**
	 * Clients reach this service instance through getBluetoothService on the binder.
	 */
	private BluetoothServiceAidl.Stub mBinder = new BluetoothServiceAidl.Stub() {
		
		@Override
		public BluetoothService getBluetoothService() throws RemoteException {
			return BluetoothService.this;
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 初始化固有连接器
	 */
	@SuppressLint("NewApi")
	public boolean initialize(Context context) {
		this.context = context;
		// The manager is cached across calls, but the adapter is fetched again on every call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * 连接指定地址的device
	 * 
	 * @param address
	 *            蓝牙地址
	 * @return 始终返回false，连接结果通过广播通知
	 */
	@SuppressLint("NewApi")
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// Closes any earlier connection first, so only one BluetoothGatt is ever held, and drops
		// the writes queued for it.
		closeGatt();
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		mBluetoothGatt = device.connectGatt(context, false, callback);
		Log.d(TAG, "Trying to create a new connection.");
		return false;
	}

	/**
	 * 蓝牙连接状态回调
	 */
	@SuppressLint("NewApi")
	BluetoothGattCallback callback = new BluetoothGattCallback() {

		/**
		 * 写入完成回调
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			// Logs the written bytes and sends the next queued write; status is not checked and
			// nothing is broadcast.
			byte[] buf = characteristic.getValue();

			if (buf != null && buf.length > 0) {
				final StringBuffer stringBuffer = new StringBuffer(buf.length);
				for (byte byteChar : buf) {
					stringBuffer.append(String.format("%02X ", byteChar));
				}

				Log.d(TAG, stringBuffer.toString());
			}
			synchronized (pendingWrites) {
				pendingWrites.poll();
				writeHead();
			}
		}

		/**
		 * 通知开关写入完成回调
		 */
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			synchronized (pendingWrites) {
				pendingWrites.poll();
				writeHead();
			}
		}

		/**
		 * 数据改变回调
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		/**
		 * 连接读取回调
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped without any broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Log.i(TAG, "oldStatus=" + status + " NewStates=" + newState);
			// A disconnection is handled whatever its status, such as a link loss; other state
			// changes that report a non-success status are ignored.
			if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {//连接
					broadcastUpdate(ACTION_GATT_CONNECTED);
					// The next log line also starts service discovery. Removing that line stops
					// findService and notifications.
					Log.i(TAG, "Connected to GATT server.");
					
					// 开始搜索服务
					Log.i(TAG,"Attempting to start service discovery:"+ mBluetoothGatt.discoverServices());
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//断开
					// The connection is released before the broadcast, so later writes find
					// mBluetoothGatt null and disconnect does nothing.
					closeGatt();
					
					Log.i(TAG, "Disconnected from GATT server.");
					broadcastUpdate(ACTION_GATT_DISCONNECTED);// 断开
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// 执行接收services的广播
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				 //获取有効Service
				List<BluetoothGattService> services =gatt.getServices();
				// SERVICES_DISCOVERED is sent only if findService finds the notify characteristic.
				findService(services);
			}
		}
	};

	/**
	 * 执行发送数据
	 * 
	 * @param action
	 *            广播Action
	 * @param characteristic
	 *            服务数据
	 */
	@SuppressLint("NewApi")
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		// 执行串口数据传输；
		byte[] buf = characteristic.getValue();

		// Bytes are sent as uppercase hex, each followed by a space. For example {0xFF, 0x0A}
		// gives "FF 0A ". With no value, the extra is left out.
		if (buf != null && buf.length > 0) {
			final StringBuffer stringBuffer = new StringBuffer(buf.length);
			for (byte byteChar : buf) {
				stringBuffer.append(String.format("%02X ", byteChar));
			}
			intent.putExtra(EXTRA_DATA, stringBuffer.toString());
		}
		// Limits delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 循环搜寻通道，找到后开启通知
	 * 
	 * @param gattServices
	 *            连接
	 */
	@SuppressLint("NewApi")
	private void findService(List<BluetoothGattService> gattServices) {
		Log.i(TAG, "Count is:" + gattServices.size());
		for (BluetoothGattService gattService : gattServices) {
			Log.i(TAG, gattService.getUuid().toString());
			Log.i(TAG, UUID_SERVICE.toString());
			// UUIDs are compared as strings, ignoring case.
			if (!gattService.getUuid().toString()
					.equalsIgnoreCase(UUID_SERVICE.toString())) {
				continue;
			}
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			Log.i(TAG, "Count is:" + gattCharacteristics.size());
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				Log.i(TAG, gattCharacteristic.getUuid().toString());
				Log.i(TAG, UUID_NOTIFY.toString());
				if (!gattCharacteristic.getUuid().toString()
						.equalsIgnoreCase(UUID_NOTIFY.toString())) {
					continue;
				}
				// Stored before notifications are enabled and before the broadcast, so a listener
				// that writes on SERVICES_DISCOVERED finds it set.
				mNotifyCharacteristic = gattCharacteristic;
				setCharacteristicNotification(gattCharacteristic, true);
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				Log.i(TAG, "WriteTypetype:" + mNotifyCharacteristic.getWriteType());
				// Stops at the first match. If nothing matches, mNotifyCharacteristic is not set
				// and nothing is broadcast.
				return;
			}

		}
	}

	/**
	 * 执行BluetoothGatt相應的广播
	 * 
	 * @param action
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	@SuppressLint("NewApi")
	private void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Does nothing when the adapter or connection is missing.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		// The scale sends notifications only once its client configuration descriptor says so.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			queueWrite(descriptor);
		}
	}

	/**
	 * 关闭蓝牙连接
	 */
	public void disconnect() {
		// Does nothing when there is no connection. A real disconnect finishes in
		// onConnectionStateChange, which closes the connection and broadcasts.
		if (mBluetoothGatt == null) {
			Log.w(TAG, "mBluetoothGatt not initialized");
			return;
		}
		mBluetoothGatt.disconnect();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public BluetoothService() {
	}

	protected BluetoothService(Parcel in) {
	}

	public static final Parcelable.Creator<BluetoothService> CREATOR = new Parcelable.Creator<BluetoothService>() {
		public BluetoothService createFromParcel(Parcel source) {
			return new BluetoothService(source);
		}

		public BluetoothService[] newArray(int size) {
			return new BluetoothService[size];
		}
	};
	
}
