package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AkTest {

	@Test
	public void fixWithLowChecksumAndStrongSatelliteIsEvaluated() {
		// NMEA input. The GSV sentence lists four satellites, all at elevation 20, with azimuths
		// 040 to 055 and SNRs 62, 30, 28 and 15. The third argument is empty.
		ak fix = new ak(Arrays.asList("$GPGSV,1,1,04,03,20,040,62,07,20,045,30,19,20,050,28,22,20,055,15*78"),
				"$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,04,3.0,9.0,M,55.0,M,,*40", "",
				"$GPGSA,A,3,03,07,19,22,,,,,,,,,4.50,3.00,2.60*08");
		assertTrue(fix.bj());
		assertEquals(4.5, fix.bo(), 0);
		// four satellites in one part of the sky: their spread decides that the fix is poor
		assertEquals(4, fix.bi());
		assertEquals(5, fix.gh);
	}
}
