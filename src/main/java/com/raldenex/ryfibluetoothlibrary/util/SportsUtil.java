/*
 * Stateless sport calculations keyed on the sex and sport codes declared below. They cover a
 * resting metabolic figure from weight, height, sex and age, and a one-hour table that buckets
 * speed into METs, kJ and kcal for walking, riding and running. They also give heart-rate zones
 * from age, optionally with a resting rate. Every integer result passes through getInt, which
 * rounds half-up.
 */
package com.raldenex.ryfibluetoothlibrary.util;

import com.raldenex.ryfibluetoothlibrary.entity.GreatHeartRateEntity;
import com.raldenex.ryfibluetoothlibrary.entity.METsEntity;

import java.math.BigDecimal;

/**
 * 类描述：运动相关计算工具类
 */
public class SportsUtil {
	public static final int SEX_WOMEN = 0;// 女
	public static final int SEX_MAN = 1;// 男
	public static final int SPORTS_RIDING = 10000; // 骑行
	public static final int SPORTS_WALKING = 10001; // 步行
	public static final int SPORTS_RUN = 10002; // 跑步

	/**
	 * 方法描述：基础代谢 方法名：getRMR
	 * 
	 * @param @param weight
	 * @param @param height
	 * @param @param sex
	 * @param @param age
	 * @param @return
	 * @return int
	 */
	public static int getRMR(double weight, double height, int sex, int age) {
		int ret = 0;
		// Worked example with weight 60, height 165 and age 30: 600 + 1031.25 - 150 = 1481.25.
		// SEX_WOMEN then subtracts 161, giving 1320.25 → 1320, and SEX_MAN adds 5, giving 1486.25
		// → 1486. Any other sex value returns 0.
		switch (sex) {
		case SEX_WOMEN:
			ret = getInt(String.valueOf(10 * weight + (6.25 * height) - 5
					* age - 161));
			break;
		case SEX_MAN:
			ret = getInt(String.valueOf(10 * weight + (6.25 * height) - 5 * age
					+ 5));
			break;
		}
		return ret;
	}

	/**
	 * 方法描述：1小时运动计算表 方法名：getMetsBySport
	 * 
	 * @param @param sportType
	 * @param @param speed
	 * @param @return
	 * @return Mets
	 * @throws
	 */
	public static METsEntity getMetsBySport(int sportType, double speed) {
		METsEntity mets = new METsEntity();
		// Each branch tests upper bounds in increasing order, so the first bound the speed falls
		// under wins, and speeds past the last bound take the final else. For example, walking at
		// 4.5 gives METs 3, kJ 13 and kcal 3.1. An unlisted sportType returns the new entity with
		// no setter called.
		switch (sportType) {
		case SPORTS_WALKING:
			if (speed < 3) {
				mets.setMets(2);
				mets.setKjh(8);
				mets.setKcalh(1.9);
			} else if (speed < 4) {
				mets.setMets(2.5);
				mets.setKjh(10);
				mets.setKcalh(2.4);
			} else if (speed < 5) {
				mets.setMets(3);
				mets.setKjh(13);
				mets.setKcalh(3.1);
			} else if (speed < 5.5) {
				mets.setMets(3.5);
				mets.setKjh(15);
				mets.setKcalh(3.6);
			} else if (speed < 6) {
				mets.setMets(4);
				mets.setKjh(17);
				mets.setKcalh(4.0);
			} else if (speed < 7) {
				mets.setMets(4);
				mets.setKjh(17);
				mets.setKcalh(4.0);
			} else {
				mets.setMets(4.5);
				mets.setKjh(19);
				mets.setKcalh(4.5);
			}
			break;
		case SPORTS_RIDING:
			if (speed < 16) {
				mets.setMets(4);
				mets.setKjh(17);
				mets.setKcalh(4.0);
			} else if (speed <= 19) {
				mets.setMets(6);
				mets.setKjh(25);
				mets.setKcalh(5.9);
			} else {
				mets.setMets(8);
				mets.setKjh(33);
				mets.setKcalh(7.8);

			}
			break;
		case SPORTS_RUN:
			if (speed < 7) {
				mets.setMets(7);
				mets.setKjh(29);
				mets.setKcalh(6.9);
			} else if (speed < 8) {
				mets.setMets(8);
				mets.setKjh(33);
				mets.setKcalh(7.8);
			} else if (speed < 9.6) {
				mets.setMets(10);
				mets.setKjh(42);
				mets.setKcalh(10.0);
			} else if (speed < 10.8) {
				mets.setMets(11);
				mets.setKjh(46);
				mets.setKcalh(10.9);
			} else if (speed < 11.3) {
				mets.setMets(11.5);
				mets.setKjh(48);
				mets.setKcalh(11.4);
			} else if (speed < 12) {
				mets.setMets(12.5);
				mets.setKjh(52);
				mets.setKcalh(12.4);
			} else if (speed < 12.9) {
				mets.setMets(14.8);
				mets.setKjh(62);
				mets.setKcalh(14.8);
			} else if (speed < 13.8) {
				mets.setMets(16.4);
				mets.setKjh(69);
				mets.setKcalh(16.4);
			} else if (speed < 14.5) {
				mets.setMets(18.7);
				mets.setKjh(78);
				mets.setKcalh(18.7);
			} else if (speed < 16) {
				mets.setMets(20.1);
				mets.setKjh(84);
				mets.setKcalh(20.1);
			} else {
				mets.setMets(22.7);
				mets.setKjh(95);
				mets.setKcalh(22.7);
			}
			break;
		}
		return mets;
	}

	/**
	 * 方法描述：运动心率区间计算 方法名：getGreatHr
	 * 
	 * @param @param age
	 * @param @return
	 * @return GreatHeartRateEntity
	 */
	public static GreatHeartRateEntity getGreatHr(int age) {
		// Zones scale 220 minus age. For age 30 that is 190, giving 114 and 133 for the
		// fat-reduction pair and 133 and 152 for the cardiovascular pair; the ULimit setters
		// receive the smaller factor of each pair.
		GreatHeartRateEntity reRateEntity = new GreatHeartRateEntity();
		reRateEntity.setReducedFatULimit(getInt(String
				.valueOf((220 - age) * 0.6)));
		reRateEntity.setReducedFatLLimit(getInt(String
				.valueOf((220 - age) * 0.7)));
		reRateEntity.setImproveCardiovascularULimit(getInt(String
				.valueOf((220 - age) * 0.7)));
		reRateEntity.setImproveCardiovascularLLimit(getInt(String
				.valueOf((220 - age) * 0.8)));
		return reRateEntity;
	}

	/**
	 * 方法描述：结合静息心率的运动心率区间计算 方法名：getGreatHr
	 * 
	 * @param @param age
	 * @param @param staticHr
	 * @param @return
	 * @return GreatHeartRateEntity
	 * @throws
	 */
	public static GreatHeartRateEntity getGreatHr(int age, int staticHr) {
		GreatHeartRateEntity reRateEntity = new GreatHeartRateEntity();
		// Here the factor scales the gap between 220-age and the resting rate, and the resting
		// rate is then added back. Age 30 with resting rate 60 gives a gap of 130, so 0.65 → 144.5
		// → 145, 0.75 → 157.5 → 158 and 0.85 → 170.5 → 171.
		reRateEntity.setReducedFatULimit(getInt(String
				.valueOf((220 - age - staticHr) * 0.65 + staticHr)));
		reRateEntity.setReducedFatLLimit(getInt(String
				.valueOf((220 - age - staticHr) * 0.75 + staticHr)));
		reRateEntity.setImproveCardiovascularULimit(getInt(String
				.valueOf((220 - age - staticHr) * 0.75 + staticHr)));
		reRateEntity.setImproveCardiovascularLLimit(getInt(String
				.valueOf((220 - age - staticHr) * 0.85 + staticHr)));
		return reRateEntity;
	}

	/**
	 * 方法描述: 四舍五入取整 方法名：getInt
	 * 
	 * @param @param val
	 * @param @return
	 * @return int
	 */
	private static int getInt(String val) {
		// String.valueOf hands BigDecimal the short decimal text of the double, such as "144.5",
		// so a half is seen exactly. ROUND_HALF_UP then moves it away from zero: 144.5 → 145 and
		// -2.5 → -3.
		BigDecimal b = new BigDecimal(val);
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
