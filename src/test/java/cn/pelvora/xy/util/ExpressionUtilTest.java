/*
 * Checks that ExpressionUtil.buildExpressionText leaves the text unchanged and lays an ImageSpan
 * over each expression or emoji code that it knows. Codes it does not know, or codes without a
 * number, are left as plain text. Each span's bitmap is compared pixel for pixel with the drawable
 * named by its code. getExpressionResIds must list the 109 expression drawables from a1 to a109.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.pelvora.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class ExpressionUtilTest {

	@Test
	public void expressionAndEmojiCodesBecomeTheirImages() {
		Context context = RuntimeEnvironment.getApplication();
		// Only "[a5]" and "[emoji_3]" are expected to get spans; "[b7]" and "[a]" stay plain text.
		String text = "你好[a5]，再见[emoji_3] [b7] [a]";
		final SpannableString spanned = ExpressionUtil.buildExpressionText(context, text);

		assertEquals(text, spanned.toString());
		ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// getSpans does not promise any order, so the spans are sorted by start offset to make
		// spans[0] the first code in the text.
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return spanned.getSpanStart(a) - spanned.getSpanStart(b);
			}
		});
		// "你好" takes indices 0 and 1, so "[a5]" covers 2 to 6. "，再见" takes 6 to 8, so the nine
		// characters of "[emoji_3]" cover 9 to 18.
		assertEquals(2, spanned.getSpanStart(spans[0]));
		assertEquals(6, spanned.getSpanEnd(spans[0]));
		assertEquals(9, spanned.getSpanStart(spans[1]));
		assertEquals(18, spanned.getSpanEnd(spans[1]));
		assertSameImage(context, R.drawable.a5, spans[0]);
		assertSameImage(context, R.drawable.emoji_3, spans[1]);
	}

	/**
	 * Decodes the expected resource and compares the span's bitmap to it. The a6 bitmap acts as a
	 * control: if the span matched it too, then sameAs could not tell the images apart.
	 */
	private static void assertSameImage(Context context, int resId, ImageSpan span) {
		Bitmap expected = BitmapFactory.decodeResource(context.getResources(), resId);
		Bitmap other = BitmapFactory.decodeResource(context.getResources(), R.drawable.a6);
		Bitmap actual = ((BitmapDrawable) span.getDrawable()).getBitmap();
		assertTrue(expected.sameAs(actual));
		assertTrue(!other.sameAs(actual));
	}

	@Test
	public void expressionIdsListTheHundredAndNineImagesInOrder() {
		int[] ids = ExpressionUtil.getExpressionResIds();
		// The array is expected to have exactly 109 ids in order, a1 at index 0 and a109 at index
		// 108.
		assertEquals(109, ids.length);
		assertEquals(R.drawable.a1, ids[0]);
		assertEquals(R.drawable.a109, ids[108]);
	}
}
