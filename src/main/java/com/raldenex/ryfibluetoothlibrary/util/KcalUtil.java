/*
 * Maps a sport code (KCAL_AEROBICS to KCAL_SPINNING, 1000–1015) and a SportSpeed code to a fixed
 * energy coefficient for that activity. Most sports ignore the speed. Dance, rope skipping,
 * swimming and spinning choose their value by speed. Any sport code not listed yields 0.
 */
package com.raldenex.ryfibluetoothlibrary.util;

/**
 * 类描述：运动时消耗的能量计算类
 */
public class KcalUtil {

	/** 有氧健身 */
	public final static int KCAL_AEROBICS = 1000;
	/** 有氧舞蹈 */
	public final static int KCAL_DANCE = 1001;
	/** 瑜伽 */
	public final static int KCAL_YOGA = 1002;
	/** 爬楼梯 */
	public final static int KCAL_STAIRS = 1003;
	/** 跳绳 */
	public final static int KCAL_ROPE_SKIPPING = 1004;
	/** 乒乓球 */
	public final static int KCAL_PINGPONG = 1005;
	/** 羽毛球 */
	public final static int KCAL_BADMINTON = 1006;
	/** 篮球 */
	public final static int KCAL_BASKETBALL = 1007;
	/** 足球 */
	public final static int KCAL_FOOTBALL = 1008;
	/** 网球 */
	public final static int KCAL_TENNIS = 1009;
	/** 排球 */
	public final static int KCAL_VOLLEYBALL = 1010;
	/** 滑冰 */
	public final static int KCAL_SKATE = 1011;
	/** 滑雪 */
	public final static int KCAL_SKI = 1012;
	/** 平板支撑 */
	public final static int KCAL_TABLET_SUPPORT = 1013;
	/** 游泳 */
	public final static int KCAL_SWIMMING = 1014;
	/** 动感单车 */
	public final static int KCAL_SPINNING = 1015;

	/**
	 * 方法描述：根据运动类型和运动速率获取消耗的能量系数 方法名：getKcalBySportType
	 * 
	 * @param sportSpeed 运动速率（见 SportSpeed）
	 * @param sportType 运动类型
	 * @return double 运动消耗的能量系数，未知类型返回 0
	 */
	public static double getKcalBySportType(int sportSpeed, int sportType) {
		// Starts at 0, so a sportType outside 1000–1015 matches no case and is returned unchanged.
		double kcal = 0;
		switch (sportType) {
		/** 有氧健身 */
		case KCAL_AEROBICS:
			kcal = 4.7;
			break;
		/** 有氧舞蹈 */
		case KCAL_DANCE:
			// The default label catches every speed except SPEED_QUICK and SPEED_SLOW, including
			// SPEED_GENERAL (0) and unknown codes; label order does not affect matching. For
			// example, speed 2 with KCAL_DANCE gives 3.1, while speed 7 gives 4.5.
			switch (sportSpeed) {
			case SportSpeed.SPEED_QUICK:
				// 快
				kcal = 5.5;
				break;
			default:
				// 中
				kcal = 4.5;
				break;
			case SportSpeed.SPEED_SLOW:
				// 慢
				kcal = 3.1;
				break;
			}
			break;
		/** 瑜伽 */
		case KCAL_YOGA:
			kcal = 4.0;
			break;
		/** 爬楼梯 */
		case KCAL_STAIRS:
			kcal = 4.7;
			break;
		/** 跳绳 */
		case KCAL_ROPE_SKIPPING:
			// Only the slow speed has its own value here; SPEED_QUICK and SPEED_GENERAL both fall
			// to default and give 12.0.
			switch (sportSpeed) {
			case SportSpeed.SPEED_SLOW:
				// 慢
				kcal = 9.4;
				break;
			default:
				kcal = 12.0;
				break;
			}
			break;
		/** 乒乓球 */
		case KCAL_PINGPONG:
			kcal = 4.0;
			break;
		/** 羽毛球 */
		case KCAL_BADMINTON:
			kcal = 8.0;
			break;
		/** 篮球 */
		case KCAL_BASKETBALL:
			kcal = 9.4;
			break;
		/** 足球 */
		case KCAL_FOOTBALL:
			kcal = 9.4;
			break;
		/** 网球 */
		case KCAL_TENNIS:
			kcal = 5.4;
			break;
		/** 排球 */
		case KCAL_VOLLEYBALL:
			kcal = 10.7;
			break;
		/** 滑冰 */
		case KCAL_SKATE:
			kcal = 1.3;
			break;
		/** 滑雪 */
		case KCAL_SKI:
			kcal = 8.0;
			break;
		/** 平板支撑 */
		case KCAL_TABLET_SUPPORT:
			kcal = 4.8;
			break;
		/** 游泳 */
		case KCAL_SWIMMING:
			switch (sportSpeed) {
			case SportSpeed.SPEED_QUICK:
				// 快
				kcal = 9.3;
				break;
			default:
				// 中
				kcal = 8.5;
				break;
			case SportSpeed.SPEED_SLOW:
				// 慢
				kcal = 8;
				break;
			}
			break;
		/** 动感单车 */
		case KCAL_SPINNING:
			switch (sportSpeed) {
			case SportSpeed.SPEED_QUICK:
				// 快
				kcal = 8.3;
				break;
			default:
				// 中
				kcal = 6.8;
				break;
			case SportSpeed.SPEED_SLOW:
				// 慢
				kcal = 5.0;
				break;
			}
			break;
		}
		return kcal;
	}
	
}
