/*
 * Positive button of the message delete confirmation. It deletes the stored message by id through
 * ChatRepository, removes the list entry at the captured position, then refreshes the list.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.chat.model.ChatRepository;

final class ChatMsgDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	private final int position;
	private final ChatMsg message;
	final MessageDeleteClickListener parentListener;

	ChatMsgDeleteConfirmListener(MessageDeleteClickListener parentListener,
			ChatMsg message, int position) {
		this.parentListener = parentListener;
		this.message = message;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The id is unboxed, so a null id throws here before the list entry is touched.
		ChatRepository.deleteChatMsg(this.message.getId().longValue());
		this.parentListener.adapter.self.removeMessage(this.position);
		this.parentListener.adapter.self.notifyDataSetChanged();
	}
}
