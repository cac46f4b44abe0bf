package com.raldenex.ryfibluetoothlibrary.util;

/**
 * 类描述：运动速率
 */
public class SportSpeed {

	// 快
	public final static int SPEED_QUICK = 1;
	// 中
	public final static int SPEED_GENERAL = 0;
	// 慢
	public final static int SPEED_SLOW = 2;

}
