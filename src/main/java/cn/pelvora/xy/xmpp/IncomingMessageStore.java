/*
 * Records one incoming message in two shared maps on MainApplication. The message is appended to
 * its session's list in sessionCache, which is created on the session's first message. The
 * tab_message_unread_count entry of tabBadgeCounts is then raised by 1, starting at 1 when absent.
 * The class lock stops two calls here from both creating a list or losing an increment.
 */
package cn.pelvora.xy.xmpp;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.model.ChatMessage;

import java.util.ArrayList;

/**
 * 收到的消息：按会话缓存未读消息（通知栏提醒用），并累加消息标签的未读个数
 * 
 */
public final class IncomingMessageStore {

	@SuppressWarnings("unchecked")
	public static synchronized void storeMessage(ChatMessage message) {
		MainApplication app = MainApplication.getInstance();
		ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>) app.sessionCache
				.get(message.getSessionKey());
		if (messages == null) {
			messages = new ArrayList<ChatMessage>();
			app.sessionCache.put(message.getSessionKey(), messages);
		}
		messages.add(message);

		Integer count = (Integer) app.tabBadgeCounts
				.get("tab_message_unread_count");
		app.tabBadgeCounts.put("tab_message_unread_count",
				count == null ? 1 : count + 1);
	}
}
