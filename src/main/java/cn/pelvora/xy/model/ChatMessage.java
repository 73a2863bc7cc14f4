/*
 * Immutable record of one message waiting for a notification: the session key it is grouped under,
 * the sender's nickname and the text. IncomingMessageStore groups these by session key.
 */
package cn.pelvora.xy.model;

/**
 * 通知栏待提醒的一条消息（按会话缓存）
 */
public final class ChatMessage {
	private final String sessionKey;
	private final String nickname;
	private final String content;

	public ChatMessage(String sessionKey, String nickname, String content) {
		this.sessionKey = sessionKey;
		this.nickname = nickname;
		this.content = content;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}
}
