/*
 * Confirms deletion of one chat message. The stored record is removed through ChatRepository by
 * its id, then the row at the captured position is dropped from the adapter reached via
 * owner.owner.self, and the list is refreshed.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.chat.model.ChatRepository;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final ChatMsg message;
    private final int position;

    final MessageOptionsListener owner;

    DeleteConfirmListener(MessageOptionsListener owner, ChatMsg chatMessage,
                                     int position) {
        this.owner = owner;
        message = chatMessage;
        this.position = position;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatRepository.deleteChatMsg(message.getId());
        owner.owner.self.removeMessage(position);
        owner.owner.self.notifyDataSetChanged();
    }
}
