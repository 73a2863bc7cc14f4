/*
 * Positive button of the clear-chat confirmation. It deletes the stored messages of the selected
 * one-to-one session, then resets that session's counters and last-message preview and saves it,
 * so the session row stays in place.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

import cn.pelvora.chat.model.ChatRepository;

final class ClearChatConfirmListener implements DialogInterface.OnClickListener {
    final MessageOptionsListener owner;

    ClearChatConfirmListener(MessageOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An id of zero or less means the session has no stored row, so nothing is touched and the
        // dialog stays open.
        if (owner.fragment.selectedSession.getId() > 0L) {
            ChatRepository
                .deleteChatMsgsByUser(owner.fragment.selectedSession.getUsername());
            // The fields are reset on the shared selectedSession object before it is saved.
            owner.fragment.selectedSession.setUnreadCount(0);
            owner.fragment.selectedSession.setMsgcount(0);
            owner.fragment.selectedSession.setLastMsg("");
            owner.fragment.selectedSession.setLastMsgTime(null);
            ChatRepository
                .saveChatSession(owner.fragment.selectedSession);
            // Redraws the list so that the reset counts and preview appear.
            owner.fragment.adapter.notifyDataSetChanged();
            dialog.cancel();
        }
    }
}
