/*
 * Negative button of the delete-chat confirmation dialog: it only cancels the dialog and leaves
 * the session as it was.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class DeleteChatCancelListener implements DialogInterface.OnClickListener {
    final MessageOptionsListener owner;

    DeleteChatCancelListener(MessageOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
