package com.raldenex.ryfibluetoothlibrary.entity;

/**
 * A user stored on the scale, as passed to BluetoothOprationCallback.
 */
@SuppressWarnings("all")
public class User {

}
