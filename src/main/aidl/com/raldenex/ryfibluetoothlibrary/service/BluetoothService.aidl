package com.raldenex.ryfibluetoothlibrary.service;

parcelable BluetoothService;
