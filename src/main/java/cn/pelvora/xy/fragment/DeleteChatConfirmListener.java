/*
 * Positive button of the delete-chat confirmation. It removes every stored message of the selected
 * one-to-one session, then the session record, then the matching row from the list adapter.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

final class DeleteChatConfirmListener implements DialogInterface.OnClickListener {
    final MessageOptionsListener owner;

    DeleteChatConfirmListener(MessageOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Logged before the guard, so attempts rejected for a non-positive id still show in the
        // debug log.
        Logger.logDebug("MessageFragment",
            "curSelectChatSession.getId()="
                    + owner.fragment.selectedSession.getId());
        // Zero or negative ids have no stored session, so nothing is deleted and the dialog stays
        // open.
        if (owner.fragment.selectedSession.getId() > 0L) {
            // Messages are deleted by username first; the session is then deleted by its id.
            ChatRepository
                .deleteChatMsgsByUser(owner.fragment.selectedSession.getUsername());
            ChatRepository
                .deleteChatSession(owner.fragment.selectedSession.getId());
            // A negative selectedPosition means no list row is known, so only storage is cleared.
            if (owner.fragment.selectedPosition >= 0) {
                owner.fragment.adapter
                    .removeItem(owner.fragment.selectedPosition);
            }
            owner.fragment.adapter.notifyDataSetChanged();
            dialog.cancel();
        }
    }
}
