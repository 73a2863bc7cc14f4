/*
 * Checks that PinyinHelper is one shared instance, turns Chinese characters into lowercase pinyin
 * with no separators, and leaves Latin letters, digits and symbols as they are.
 */
package cn.pelvora.xy.util.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinHelperTest {

	@Test
	public void chineseBecomesLowerCasePinyinAndOtherTextPassesThrough() {
		PinyinHelper helper = PinyinHelper.getInstance();
		assertSame(helper, PinyinHelper.getInstance());
		assertEquals("zhangsan", helper.toPinyin("张三"));
		// "吕" is expected as "lv", with the ü sound written as v.
		assertEquals("lvbu", helper.toPinyin("吕布"));
		assertEquals("xiaoming_88", helper.toPinyin("小明_88"));
		assertEquals("Tom", helper.toPinyin("Tom"));
		assertEquals("#@!", helper.toPinyin("#@!"));

		// as the index bars and the contact filters use it
		assertTrue(helper.toPinyin("王五").substring(0, 1).toUpperCase().matches("[A-Z]"));
		assertTrue(helper.toPinyin("李四光").startsWith("lisi"));
	}
}
