/*
 * Checks that ChatMsgComparator and GroupChatMsgComparator sort messages by msgtime, oldest first.
 * When two times are equal, the lower id comes first. Each test builds messages from id and time
 * pairs, sorts them and compares the resulting id order.
 */
package cn.pelvora.xy.util;

import static org.junit.Assert.assertEquals;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.GroupChatMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MessageComparatorTest {

	@Test
	public void chatMessagesAreOrderedOldestFirstThenById() {
		List<ChatMsg> msgs = new ArrayList<ChatMsg>();
		// Times 3000, 1000, 2000 and 2000 should sort to 1, then 4 and 5, which tie at 2000 and go
		// by id, then 3.
		for (long[] m : new long[][] { { 3, 3000 }, { 1, 1000 }, { 5, 2000 }, { 4, 2000 } }) {
			ChatMsg c = new ChatMsg(m[0]);
			c.setMsgtime(new Date(m[1]));
			msgs.add(c);
		}
		Collections.sort(msgs, new ChatMsgComparator());
		List<Long> ids = new ArrayList<Long>();
		for (ChatMsg c : msgs) {
			ids.add(c.getId());
		}
		assertEquals(Arrays.asList(1L, 4L, 5L, 3L), ids);
	}

	@Test
	public void groupMessagesAreOrderedOldestFirstThenById() {
		List<GroupChatMsg> msgs = new ArrayList<GroupChatMsg>();
		// Ids 6 and 7 tie at 1000 and go by id, then 1 at 5000, then 2 at 9000.
		for (long[] m : new long[][] { { 2, 9000 }, { 7, 1000 }, { 6, 1000 }, { 1, 5000 } }) {
			GroupChatMsg c = new GroupChatMsg(m[0]);
			c.setMsgtime(new Date(m[1]));
			msgs.add(c);
		}
		Collections.sort(msgs, new GroupChatMsgComparator());
		List<Long> ids = new ArrayList<Long>();
		for (GroupChatMsg c : msgs) {
			ids.add(c.getId());
		}
		assertEquals(Arrays.asList(6L, 7L, 1L, 2L), ids);
	}
}
