/*
 * Plain JUnit checks of SportsUtil and KcalUtil with worked numbers, most of them sitting exactly
 * on a rounding step or a band edge. RMR and heart-rate limits round half up, METs depend on sport
 * and speed band, and KcalUtil returns a factor per sport type and speed.
 */
package com.raldenex.ryfibluetoothlibrary.util;

import static org.junit.Assert.assertEquals;

import com.raldenex.ryfibluetoothlibrary.entity.GreatHeartRateEntity;
import com.raldenex.ryfibluetoothlibrary.entity.METsEntity;

import org.junit.Test;

public class SportsCalculatorsTest {

	@Test
	public void rmrDependsOnSexAndRoundsHalfUp() {
		// 10*60 + 6.25*170 - 5*30 = 1512.5
		assertEquals(1352, SportsUtil.getRMR(60, 170, SportsUtil.SEX_WOMEN, 30));
		// For men 5 is added, so 1517.5 rounds up to 1518.
		assertEquals(1518, SportsUtil.getRMR(60, 170, SportsUtil.SEX_MAN, 30));
	}

	@Test
	public void metsFollowSportAndSpeedBand() {
		METsEntity walking = SportsUtil.getMetsBySport(SportsUtil.SPORTS_WALKING, 4.5);
		assertEquals(3, walking.getMets(), 0);
		assertEquals(13, walking.getKjh(), 0);
		assertEquals(3.1, walking.getKcalh(), 0);
		// 19 km/h still belongs to the middle riding band, anything above to the top one.
		assertEquals(6, SportsUtil.getMetsBySport(SportsUtil.SPORTS_RIDING, 19).getMets(), 0);
		assertEquals(8, SportsUtil.getMetsBySport(SportsUtil.SPORTS_RIDING, 19.5).getMets(), 0);
		// 7 km/h is the first speed of the second running band.
		assertEquals(7, SportsUtil.getMetsBySport(SportsUtil.SPORTS_RUN, 6.9).getMets(), 0);
		assertEquals(8, SportsUtil.getMetsBySport(SportsUtil.SPORTS_RUN, 7).getMets(), 0);
	}

	@Test
	public void heartRateZonesRoundHalfUp() {
		// The maximum is 220 - 25 = 195. The expected limits are 60, 70 and 80 percent of it, with
		// 136.5 rounding up to 137.
		GreatHeartRateEntity byAge = SportsUtil.getGreatHr(25);
		assertEquals(117, byAge.getReducedFatULimit());
		assertEquals(137, byAge.getReducedFatLLimit());
		assertEquals(137, byAge.getImproveCardiovascularULimit());
		assertEquals(156, byAge.getImproveCardiovascularLLimit());

		// With a rest rate of 61 the reserve is 134. Taking 65, 75 and 85 percent of it and adding
		// 61 gives 148.1, 161.5 and 174.9, which round to 148, 162 and 175.
		GreatHeartRateEntity withRest = SportsUtil.getGreatHr(25, 61);
		assertEquals(148, withRest.getReducedFatULimit());
		assertEquals(162, withRest.getReducedFatLLimit());
		assertEquals(162, withRest.getImproveCardiovascularULimit());
		assertEquals(175, withRest.getImproveCardiovascularLLimit());
	}

	@Test
	public void kcalFactorByTypeAndSpeed() {
		assertEquals(9.3, KcalUtil.getKcalBySportType(SportSpeed.SPEED_QUICK, KcalUtil.KCAL_SWIMMING), 0);
		assertEquals(8.5, KcalUtil.getKcalBySportType(SportSpeed.SPEED_GENERAL, KcalUtil.KCAL_SWIMMING), 0);
		assertEquals(8, KcalUtil.getKcalBySportType(SportSpeed.SPEED_SLOW, KcalUtil.KCAL_SWIMMING), 0);
		assertEquals(8.0, KcalUtil.getKcalBySportType(SportSpeed.SPEED_SLOW, KcalUtil.KCAL_BADMINTON), 0);
		// An unknown sport type gives 0 rather than an exception.
		assertEquals(0, KcalUtil.getKcalBySportType(SportSpeed.SPEED_QUICK, 999), 0);
	}
}
