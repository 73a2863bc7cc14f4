/*
 * Lenient conversions for numbers and dates that swallow exceptions and return a fallback (0,
 * "0.00", null or the caller's default) instead of throwing. Also rounds coordinates and measures
 * distance in kilometres.
 */
package cn.pelvora.xy.util;

import android.location.Location;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换封装类
 * 
 */
public final class ParseUtil {

	private static final DecimalFormat thousandsFormat = new DecimalFormat(
			"#,###");

	private static final DecimalFormat twoDecimalFormat = new DecimalFormat(
			"0.00");

	/**
	 * 对数字做舍入（银行家舍入），并最多保留11位小数，主要用于坐标值
	 */
	public static double roundCoordinate(double in) {
		// new BigDecimal(double) takes the exact binary value, which is then set to scale 11 with
		// half-even rounding. NaN or infinity makes the constructor throw NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(in);
		return bigDecimal.setScale(11, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	public static double distanceKm(double nowLat, double nowLon,
			double lastLat, double lastLon) {
		double distanceMeters = 0;
		try {
			float[] distanceValue = new float[3];
			// results[0] is the distance in metres. Any failure leaves 0, so 1500 m returns 1.5
			// and an error returns 0.0.
			Location.distanceBetween(nowLat, nowLon, lastLat, lastLon,
					distanceValue);
			distanceMeters = distanceValue[0];
		} catch (Exception e) {
		}
		return distanceMeters / 1000d;
	}

	/**
	 * 字符串转为long类型值
	 */
	public static Long parseLong(String ltext) {
		Long lvalue = 0L;
		try {
			// Trims the text first. Null, non-numeric or out-of-range text returns 0; "  42 "
			// gives 42.
			lvalue = Long.parseLong(ltext.trim());
		} catch (Exception e) {
		}
		return lvalue;
	}

	public static String formatTwoDecimals(Object source) {
		String value = "0.00";
		try {
			// format(Object) accepts only Number values; anything else throws
			// IllegalArgumentException and "0.00" is returned. With a "." decimal separator, 3
			// gives "3.00".
			value = twoDecimalFormat.format(source);
		} catch (Exception e) {
		}
		return value;
	}

	public static String formatDate(Date date, String defaultDate,
			String dateFormat) {
		// getYear counts years since 1900, so a date in 1900 returns defaultDate, as null does. A
		// blank, "null" or "undefined" pattern falls back to yyyy-MM-dd.
		if (date != null && date.getYear() != 0) {
			dateFormat = valueOrDefault(dateFormat, "yyyy-MM-dd");
			DateFormat sdf = new SimpleDateFormat(dateFormat);
			return sdf.format(date);
		}
		return defaultDate;
	}

	public static Date parseDate(String dateStr, String dateFormat) {
		Date date = null;
		try {
			dateStr = valueOrDefault(dateStr, "");
			// A null or invalid pattern, or text that cannot be parsed, ends in the catch and
			// returns null; a null dateStr becomes empty text and also ends there.
			DateFormat sdf = new SimpleDateFormat(dateFormat);
			date = sdf.parse(dateStr);
		} catch (Exception e) {
		}
		return date;
	}

	public static Integer parseInteger(String text) {
		Integer result = 0;
		try {
			// Same fallback as parseLong: "3000000000" overflows int and gives 0.
			result = Integer.parseInt(text.trim());
		} catch (Exception e) {
		}
		return result;
	}

	private static String valueOrDefault(String item, String defaultValue) {
		// Treats null, blank text and the literals "undefined" and "null" as absent. Otherwise it
		// returns the trimmed text.
		return item == null || item.trim().equals("") || item.trim().equals("undefined") || item.trim().equals("null") ? defaultValue : item.trim();
	}
}
