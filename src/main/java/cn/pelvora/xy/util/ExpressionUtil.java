/*
 * Replaces bracketed codes in text, such as [a12] or [emoji_3], with inline images. The inner text
 * of each match is looked up by reflection as a field of R.drawable; a code with no such field
 * stays plain text. buildExpressionText runs both patterns in turn on the same SpannableString.
 * getExpressionResIds collects the ids of a1 to a109.
 */
package cn.pelvora.xy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import cn.pelvora.chat.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 * 
 */
public final class ExpressionUtil {
	/**
	 * Allows one to three digits. The patterns compile case-insensitively, but the field lookup
	 * uses the text exactly as written, so [A5] looks for a field named A5.
	 */
	public static String expressionRegex = "\\[a\\d{1,3}\\]";
	public static String emojiRegex = "\\[emoji_\\d{1,3}\\]";

	/**
	 * 构建表情文本，将一个字符转成表情图片
	 */
	public static SpannableString buildExpressionText(Context context,
			String value) {
		SpannableString spannableString = new SpannableString(value);
		Pattern expPattern = Pattern.compile(expressionRegex, Pattern.CASE_INSENSITIVE);
		// Each pattern has its own try, so a failure in the first pass still lets the emoji pass
		// run. A failure partway through a pass stops the remaining matches of that pattern.
		try {
			replaceWithImages(context,spannableString,expPattern);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		
		Pattern emojiPattern = Pattern.compile(emojiRegex, Pattern.CASE_INSENSITIVE);
		try {
			replaceWithImages(context,spannableString,emojiPattern);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	/**
	 * 使用图片替换特殊字符
	 */
	private static void replaceWithImages(Context context,
			SpannableString spannableString, Pattern pattern)
			throws IllegalAccessException, NoSuchFieldException {
		// Setting spans does not change the characters, so the matcher's positions stay valid
		// while spans are added.
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			Class<R.drawable> clz = R.drawable.class;
			String key = matcher.group();
			Field field;
			try {
				// Removes the brackets, so [a12] becomes a12.
				field = clz.getDeclaredField(key.substring(1,key.length()-1));
			} catch (NoSuchFieldException e) {
				continue;
			}
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				// Decodes a new Bitmap for every match, even when the same code repeats.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				int start = matcher.start();
                // This equals matcher.end(), because the matched text is key.
                int end = start + key.length();
                
				spannableString.setSpan(imageSpan, matcher.start(),
						end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * 获取表情资源对象
	 */
	public static int[] getExpressionResIds() {
		java.lang.reflect.Field field;
		// Index i holds drawable a(i+1). A missing or unreadable field leaves 0 at that index
		// after the stack trace is printed.
		int[] resId = new int[109];
		for (int i = 0; i < 109; i++) {
			try {
				field = R.drawable.class.getDeclaredField("a" + (i + 1));
				resId[i] = Integer.parseInt(field.get(null).toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return resId;
	}
}
