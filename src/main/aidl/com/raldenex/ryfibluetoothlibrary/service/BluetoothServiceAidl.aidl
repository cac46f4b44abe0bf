package com.raldenex.ryfibluetoothlibrary.service;

import com.raldenex.ryfibluetoothlibrary.service.BluetoothService;

interface BluetoothServiceAidl {
	BluetoothService getBluetoothService();
}
