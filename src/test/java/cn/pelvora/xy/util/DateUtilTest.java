/*
 * Checks DateUtil's display formats against SimpleDateFormat output built with AppConfig.locale.
 * formatRelativeTime should give the time of day for today and the full Chinese date for old
 * dates. formatTimeAgo should grow coarser as the date gets older. isFarApart should count gaps of
 * two minutes, or a missing earlier date, as far apart.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtilTest {

	/**
	 * Subtracts amount from the current time in the given Calendar field, using the default time
	 * zone.
	 */
	private static Date ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return c.getTime();
	}

	@Test
	public void relativeTimeNamesTodayOrTheDate() {
		Date now = new Date();
		assertEquals(new SimpleDateFormat("a HH:mm", AppConfig.locale).format(now), DateUtil.formatRelativeTime(now));
		Date longAgo = ago(Calendar.YEAR, 3);
		assertEquals(new SimpleDateFormat("yyyy年M月d日", AppConfig.locale).format(longAgo),
				DateUtil.formatRelativeTime(longAgo));
		// A null date gives null rather than throwing.
		assertEquals(null, DateUtil.formatRelativeTime(null));
	}

	@Test
	public void timeAgoGrowsCoarserWithAge() {
		// A date taken at this moment is expected to read "刚刚".
		assertEquals("刚刚", DateUtil.formatTimeAgo(new Date()));
		Date minutes = ago(Calendar.MINUTE, 5);
		// Worked examples: 5 minutes ago shows only the time, 3 hours ago adds month and day, and
		// 2 months ago shows the full date.
		assertEquals(new SimpleDateFormat("HH:mm:ss", AppConfig.locale).format(minutes), DateUtil.formatTimeAgo(minutes));
		Date hours = ago(Calendar.HOUR_OF_DAY, 3);
		assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss", AppConfig.locale).format(hours), DateUtil.formatTimeAgo(hours));
		Date months = ago(Calendar.MONTH, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppConfig.locale).format(months),
				DateUtil.formatTimeAgo(months));
	}

	@Test
	public void messagesTwoMinutesApartAreFarApart() {
		Date now = new Date();
		// A gap of 60 s is not far apart, a gap of 120 s is, and a null earlier message always is.
		assertFalse(DateUtil.isFarApart(now, new Date(now.getTime() - 60000L)));
		assertTrue(DateUtil.isFarApart(now, new Date(now.getTime() - 120000L)));
		assertTrue(DateUtil.isFarApart(now, null));
	}
}
