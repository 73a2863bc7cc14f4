/*
 * Holds mutable static settings; DateUtil copies locale into its formatters once, at class load.
 */
package cn.pelvora.xy.util;

import java.util.Locale;

public final class AppConfig {
	public static Locale locale = Locale.CHINA;
	public static boolean debugMode = false;// 是否调试模式
	 public static String serverUrl = "http://api.app.example:88";
	 public static String imageHost = "http://img.app.example";
}
