/*
 * Builds a chat message from text the user typed, stores it through the repository, and hands the
 * message back when run as a Callable; call only delegates to the builder.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.chat.model.ChatRepository;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 保存聊天消息任务
 */
final class ChatMsgCreateTask implements Callable<Object> {
	final ChattingActivity activity;
	private final String content;
	ChatMsgCreateTask(ChattingActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	
	private ChatMsg createChatMsg() {
		ChatMsg chatMsg = new ChatMsg();
		try {
			chatMsg.setMsg(this.content);
			chatMsg.setFlag((short) 1);
			chatMsg.setOwner(activity.settings.getUserId());
			chatMsg.setUsername(activity.username);
			chatMsg.setType((short) 1);
			chatMsg.setStatus((short) 0);
			chatMsg.setMsgtime(new Date());
			
			ChatRepository.saveChatMessage(chatMsg);
		} catch (Exception ee) {
			// A failed save is only printed, and the message is still returned, so the result does
			// not show whether it was stored.
			ee.printStackTrace();
		}
		
		return chatMsg;
	}
	
	public final Object call() {
		return createChatMsg();
	}

}
