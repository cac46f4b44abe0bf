/*
 * Turns the four BluetoothService broadcast actions into calls on a BluetoothListening and ignores
 * every other action. Each broadcast is logged before it is dispatched.
 */
package com.raldenex.ryfibluetoothlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldenex.ryfibluetoothlibrary.service.BluetoothService;

public class RyfitBroadcastReceiver extends BroadcastReceiver {

	public interface BluetoothListening{
		void actionGattConnected(Context context, Intent intent);

		void actionGattDisconnected(Context context, Intent intent);

		void actionGattServicesDiscovered(Context context, Intent intent);

		void actionDataAvailable(Context context, Intent intent);
	}

	private BluetoothListening listening;

	/**
	 * The listener is stored without a check, and every matched action calls it. It must therefore
	 * be non-null before this receiver is registered.
	 */
	public RyfitBroadcastReceiver(BluetoothListening listening) {
		this.listening = listening;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logs the hex payload when the intent carries one, and otherwise the action name, as for
		// a connect broadcast.
		Log.i("info", intent.getStringExtra(BluetoothService.EXTRA_DATA) == null ? intent.getAction(): intent.getStringExtra(BluetoothService.EXTRA_DATA));
		final String action = intent.getAction();
		// Calling equals on the constant keeps an intent with a null action from throwing; such an
		// intent just falls through.
		if (BluetoothService.ACTION_GATT_CONNECTED.equals(action)) {
			listening.actionGattConnected(context, intent);
		} else if (BluetoothService.ACTION_GATT_DISCONNECTED.equals(action)) {
			listening.actionGattDisconnected(context, intent);
		} else if (BluetoothService.ACTION_GATT_SERVICES_DISCOVERED
				.equals(action)) {
			listening.actionGattServicesDiscovered(context, intent);
		} else if (BluetoothService.ACTION_DATA_AVAILABLE.equals(action)) {
			// Payloads arrive as the notified bytes in space-separated hex, for example "FF 00
			// 7F", under EXTRA_DATA.
			listening.actionDataAvailable(context, intent);
		}
	}

}
