/*
 * Mirrors Android's LE scan callback, handing over the device, its RSSI and the raw scan-record
 * bytes.
 */
package com.raldenex.ryfibluetoothlibrary.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Receives each scale that BluetoothDeviceOpration finds, once per address in a scan.
 */
public interface BlueScaleCallBack {

	void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
