/*
 * Positive-button handler for deleting a text message. It passes the message id to
 * ChatRepository.deleteGroupChatMsg, then removes the entry at the bound position from the adapter
 * list and redraws the list.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.chat.model.ChatRepository;

final class MessageDeleteConfirmListener implements DialogInterface.OnClickListener {
	final MessageMenuListener menuListener;
	private final GroupChatMsg message;
	private final int position;

	MessageDeleteConfirmListener(MessageMenuListener menuListener, GroupChatMsg message, int position) {
		this.menuListener = menuListener;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		ChatRepository.deleteGroupChatMsg(message.getId());
		// adapter.adapter refers back to the same MucChatListAdapter, and the list has to change
		// before notifyDataSetChanged so the row disappears.
		menuListener.adapter.adapter.removeMessage(position);
		menuListener.adapter.adapter.notifyDataSetChanged(); 
	}
}
