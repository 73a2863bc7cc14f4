/*
 * Lazily created singleton that converts text to pinyin one char at a time. Each character that
 * pinyin4j can read becomes its first reading, in lowercase and without tone, with ü written as v.
 * Every other character is copied unchanged. The output format is set once in the constructor and
 * shared by all calls.
 */
package cn.pelvora.xy.util.sort;

import cn.pelvora.xy.util.Logger;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），其他字符原样保留
 */
public final class PinyinHelper {

	private static PinyinHelper instance = null;

	private final HanyuPinyinOutputFormat format;

	private PinyinHelper() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, and the else branch
				// below then copies them.
				pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				Logger.logError("PinyinHelper", e.toString());
			}
			if (pinyins != null && pinyins.length > 0) {
				// Characters with several readings always take the first one listed.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
