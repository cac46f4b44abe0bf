/*
 * Robolectric test of the scale scan. It starts a scan through BluetoothDeviceOpration, feeds the
 * one LE scan callback registered on the shadow adapter a mix of devices, and checks which of them
 * reach the listener. Devices named "RyFit " and "raldenex" pass, while a phone and a device with
 * no name are dropped. A repeated address is reported only once. Stopping must unregister the
 * callback, and a later scan forgets the addresses already seen.
 */
package com.raldenex.ryfibluetoothlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceOprationTest {

	@Test
	public void scanReportsEachScaleOncePerScan() {
		Application app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) app
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// The trailing space and the lower-case spelling of the next name stand as given; both
		// devices are expected to count as scales.
		BluetoothDevice ryfit = named(adapter, "00:11:22:33:44:01", "RyFit ");
		BluetoothDevice raldenex = named(adapter, "00:11:22:33:44:02", "raldenex");
		BluetoothDevice phone = named(adapter, "00:11:22:33:44:03", "Phone");
		BluetoothDevice nameless = adapter.getRemoteDevice("00:11:22:33:44:04");
		final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();

		BluetoothDeviceOpration opration = new BluetoothDeviceOpration(app);
		opration.startScan((device, rssi, scanRecord) -> found.add(device));
		// getSingleLeScanCallback fails unless exactly one callback is registered, so this also
		// checks that startScan registered only once.
		LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
		for (BluetoothDevice device : Arrays.asList(ryfit, ryfit, phone, nameless, raldenex))
			callback.onLeScan(device, -50, new byte[0]);
		assertEquals(Arrays.asList(ryfit, raldenex), found);

		opration.stopScan();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// A new scan reports the same scale again.
		opration.startScan((device, rssi, scanRecord) -> found.add(device));
		// The callback is fetched again because the new scan registers a new one.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(ryfit, -50, new byte[0]);
		assertEquals(Arrays.asList(ryfit, raldenex, ryfit), found);
	}

	private static BluetoothDevice named(BluetoothAdapter adapter, String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}
}
