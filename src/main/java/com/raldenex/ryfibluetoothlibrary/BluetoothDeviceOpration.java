/*
 * Scans for Bluetooth LE devices through the system adapter and passes each device named raldenex
 * or ryfit to a caller's BlueScaleCallBack, at most once per address per scan. startScan stores
 * the callback, empties the reported list and starts the scan. stopScan drops the callback before
 * stopping. Both go through scanLeDevice with the same LeScanCallback instance, which the adapter
 * needs in order to stop the scan it started.
 */
package com.raldenex.ryfibluetoothlibrary;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.raldenex.ryfibluetoothlibrary.listener.BlueScaleCallBack;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceOpration{
	
	public final static String DEVICE_RALDENEX = "raldenex";
	public final static String DEVICE_RYFIT = "ryfit";
	public final static String DEVICE_ZUK ="zuk";
	
	@SuppressLint("NewApi")
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Addresses already passed on during the current scan; a repeated advertisement from one
	 * device is dropped here.
	 */
	private List<String> reportedAddresses = new ArrayList<String>();
	
	@SuppressLint("NewApi")
	public BluetoothDeviceOpration(Context context) {
		BluetoothManager mBluetoothManager = 
				(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
	}
	
    private BlueScaleCallBack scaleCallback;
    
	public void startScan(BlueScaleCallBack callback){
		this.scaleCallback = callback;
		// Emptied on each start, so a device reported in an earlier scan is reported again.
		reportedAddresses.clear();
		scanLeDevice(true);
	}
	
	public void stopScan(){
		// Cleared before stopping, so a result that arrives late hits the null check in onLeScan
		// and is not delivered.
		this.scaleCallback = null;
		scanLeDevice(false);	
	}
	
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {       
		if (enable) {  
			mBluetoothAdapter.startLeScan(callback);
		} else {
			mBluetoothAdapter.stopLeScan(callback);
		}
	}
	
	@SuppressLint("NewApi")
	LeScanCallback callback = new LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// A device that advertises no name can never pass the filter, so it is skipped.
			if(device == null || device.getName() == null)
				return;
			
			// Matching ignores case and surrounding spaces, so "RyFit " passes; only the
			// raldenex and ryfit names pass this filter.
			String name = device.getName().toLowerCase().trim();
			if(name.equals(BluetoothDeviceOpration.DEVICE_RALDENEX) || name.equals(BluetoothDeviceOpration.DEVICE_RYFIT)) {
				if(reportedAddresses.contains(device.getAddress()))
					return;
				if(scaleCallback != null)
					scaleCallback.onLeScan(device, rssi, scanRecord);
				// The address is recorded even when no callback was set, so that device stays
				// unreported for the rest of this scan.
				reportedAddresses.add(device.getAddress());
			}
		}
		
	};
	
}
