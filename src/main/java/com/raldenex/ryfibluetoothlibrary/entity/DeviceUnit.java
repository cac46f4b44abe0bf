/*
 * Holds the integer codes 1, 2 and 3 that name a weight unit.
 */
package com.raldenex.ryfibluetoothlibrary.entity;

@SuppressWarnings("all")
public class DeviceUnit {

	/**
	 * 千克
	 */
	public static final int UNIT_KG = 0x01;
	/**
	 * 斤
	 */
	public static final int UNIT_JIN = 0x02;
	/**
	 * 磅
	 */
	public static final int UNIT_LB = 0x03;
}
