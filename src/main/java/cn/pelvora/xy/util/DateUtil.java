/*
 * Turns Date values into short Chinese display strings for timestamps, and decides whether two
 * timestamps are far enough apart. The formatters are static instances shared by all methods. They
 * are built with AppConfig.locale at class load, so later changes to that field do not reach them.
 */
package cn.pelvora.xy.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
	private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", AppConfig.locale);

	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss", AppConfig.locale);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss", AppConfig.locale);
	private static final SimpleDateFormat ampmTimeFormat = new SimpleDateFormat(
			"a HH:mm", AppConfig.locale);
	/**
	 * Only ASCII letters are pattern letters in SimpleDateFormat, so the Chinese characters are
	 * copied into the output unchanged.
	 */
	private static final SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat(
			"昨天 a HH:mm", AppConfig.locale);
	private static final SimpleDateFormat weekTimeFormat = new SimpleDateFormat(
			"E a HH:mm", AppConfig.locale);
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
			"M月d日 a", AppConfig.locale);
	private static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat(
			"yyyy年M月d日", AppConfig.locale);

	/**
	 * Compares calendar fields in the default time zone. The same day gives the time with its
	 * AM/PM marker, the previous day the "yesterday" form, the same week the weekday, the same
	 * year the month and day, and anything else the full date. Null returns null.
	 */
	public static String formatRelativeTime(Date date) {
		if (date == null) {
			return null;
		}

		String ret;
		Date now = new Date();

		final Calendar nowC = Calendar.getInstance();
		final Calendar oldC = Calendar.getInstance();
		nowC.setTime(now);
		oldC.setTime(date);
		// The old date moved one day forward; if it lands on today, the old date was yesterday.
		// Comparing calendar days instead of a 24-hour gap means 23:50 yesterday still reads as
		// yesterday at 00:10.
		final Calendar dayAfterOldC = (Calendar) oldC.clone();
		dayAfterOldC.add(Calendar.DAY_OF_MONTH, 1);
		if (nowC.get(Calendar.YEAR) == oldC.get(Calendar.YEAR)
				&& nowC.get(Calendar.MONTH) == oldC.get(Calendar.MONTH)
				&& nowC.get(Calendar.DAY_OF_MONTH) == oldC
						.get(Calendar.DAY_OF_MONTH)) {
			ret = ampmTimeFormat.format(date);
		} else if (nowC.get(Calendar.YEAR) == dayAfterOldC.get(Calendar.YEAR)
				&& nowC.get(Calendar.MONTH) == dayAfterOldC.get(Calendar.MONTH)
				&& nowC.get(Calendar.DAY_OF_MONTH) == dayAfterOldC
						.get(Calendar.DAY_OF_MONTH)) {
			ret = yesterdayTimeFormat.format(date);
		} else {
			int nowYear = nowC.get(Calendar.YEAR);
			int nowMonth = nowC.get(Calendar.MONTH);
			int nowWeek = nowC.get(Calendar.WEEK_OF_YEAR);

			int oldYear = oldC.get(Calendar.YEAR);
			int oldMonth = oldC.get(Calendar.MONTH);
			// The week test below accepts three cases. First, the same year with equal
			// WEEK_OF_YEAR and months at most one apart; the month check rejects a late-December
			// date whose week number wrapped to 1. Second, an old date in the previous December,
			// now in January, with equal week numbers. Third, an old date in the next year while
			// now is December, with equal week numbers.
			int oldWeek = oldC.get(Calendar.WEEK_OF_YEAR);
			// 同一周内显示星期
			if ((nowYear - oldYear == 0) ? nowWeek == oldWeek && Math.abs(nowMonth - oldMonth) <= 1
					: ((1 == nowYear - oldYear && Calendar.DECEMBER == oldMonth) ? nowWeek == oldWeek && Calendar.JANUARY == nowMonth
							: ((-1 == nowYear - oldYear
									&& Calendar.DECEMBER == nowMonth && nowWeek == oldWeek)))) {
				ret = weekTimeFormat.format(date);
			} else if (nowYear - oldYear == 0) {
				ret = monthDayFormat.format(date);
			} else {
				ret = yearMonthDayFormat.format(date);
			}
		}
		return ret;
	}

	/**
	 * True when either date is null or newdate is at least two minutes after oldDate. A gap of
	 * 119999 ms gives false, 120000 ms gives true, and any negative gap gives false.
	 */
	public static boolean isFarApart(Date newdate, Date oldDate) {
		if (newdate == null || oldDate == null) {
			return true;
		}
		long newtime = newdate.getTime();
		long oldtime = oldDate.getTime();
		long minGap = 2 * 60 * 1000L;
		long gap = newtime - oldtime;
		return gap >= minGap;
	}

	/**
	 * Buckets by elapsed milliseconds, each test strict. Over 31 days gives the full date, over an
	 * hour gives month-day with time, over a minute gives the time only, and anything else gives
	 * "刚刚". For example, 90 minutes is 5,400,000 ms, which is above 3,600,000, so MM-dd HH:mm:ss
	 * is used. Exactly 60,000 ms and future dates fall to the last branch.
	 */
	public static String formatTimeAgo(Date date) {
		if (date == null) {
			return null;
		}

		String ret = null;
		Date nowTime = new Date();
		long lDate = date.getTime();
		long lNow = nowTime.getTime();
		long timeInMinutes = 60000L;
		long timeInHours = timeInMinutes * 60;
		long timeInDays = timeInHours * 24;
		long timeInMonths = timeInDays * 31;
		long timeInYears = timeInDays * 372;
		long elapsed = lNow - lDate;
		if (elapsed > timeInYears) {
			ret = fullDateFormat.format(date);

		} else if (elapsed > timeInMonths) {
			ret = fullDateFormat.format(date);

		} else if (elapsed > timeInDays) {
			ret = shortDateFormat.format(date);

		} else if (elapsed > timeInHours) {
			ret = shortDateFormat.format(date);

		} else if (elapsed > timeInMinutes) {
			ret = timeFormat.format(date);

		} else {
			ret = "刚刚";
		}
		return ret;
	}

}
