/*
 * Negative button of the clear-chat confirmation dialog: it only cancels the dialog and leaves the
 * selected session untouched.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class ClearChatCancelListener implements DialogInterface.OnClickListener {
    final MessageOptionsListener owner;

    ClearChatCancelListener(MessageOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
