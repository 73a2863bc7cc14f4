/*
 * Gives group messages the same order as ChatMsgComparator gives chat messages: oldest msgtime
 * first, then lower id, with a null time or id treated as 0. The time step reuses
 * ChatMsgComparator.compareTime.
 */
package cn.pelvora.xy.util;

import cn.pelvora.xy.dao.core.GroupChatMsg;

import java.util.Comparator;

/**
 * 按消息时间（其次按 id）从早到晚排序
 */
public final class GroupChatMsgComparator implements Comparator<GroupChatMsg> {

	@Override
	public int compare(GroupChatMsg m1, GroupChatMsg m2) {
		int c = ChatMsgComparator.compareTime(m1.getMsgtime(), m2.getMsgtime());
		if (c != 0) {
			return c;
		}
		long id1 = m1.getId() == null ? 0L : m1.getId();
		long id2 = m2.getId() == null ? 0L : m2.getId();
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}
}
