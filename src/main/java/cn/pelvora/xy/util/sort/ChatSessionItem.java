package cn.pelvora.xy.util.sort;

import cn.pelvora.xy.dao.core.ChatSession;

/**
 * 提供给ListView显示用的一个类似包装类[ChatSession]的封装
 */
public final class ChatSessionItem {

	/**
	 * Pairs a ChatSession with a string key. Both are null until set.
	 */
	private ChatSession session;
	private String key;

	/**
	 * @return the session
	 */
	public final ChatSession getSession() {
		return session;
	}

	/**
	 * @param session the session to set
	 */
	public final void setSession(ChatSession session) {
		this.session = session;
	}

	/**
	 * @param key the key to set
	 */
	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the key
	 */
	public final String getKey() {
		return key;
	}
}
