/*
 * Orders chat messages oldest first by msgtime and breaks ties by id. A null time or id counts as
 * 0, so such messages sort ahead of the others.
 */
package cn.pelvora.xy.util;

import cn.pelvora.xy.dao.core.ChatMsg;

import java.util.Comparator;
import java.util.Date;

/**
 * 按消息时间（其次按 id）从早到晚排序
 */
public final class ChatMsgComparator implements Comparator<ChatMsg> {

	@Override
	public int compare(ChatMsg m1, ChatMsg m2) {
		int c = compareTime(m1.getMsgtime(), m2.getMsgtime());
		if (c != 0) {
			return c;
		}
		long id1 = m1.getId() == null ? 0L : m1.getId();
		long id2 = m2.getId() == null ? 0L : m2.getId();
		// Uses explicit comparisons rather than subtracting, which could overflow for ids far
		// apart.
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}

	static int compareTime(Date d1, Date d2) {
		long t1 = d1 == null ? 0L : d1.getTime();
		long t2 = d2 == null ? 0L : d2.getTime();
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}
}
