/*
 * Negative button of the "delete" confirmation from MessageClearMenuListener: it only cancels the
 * dialog and changes nothing.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class DeleteSessionCancelListener implements DialogInterface.OnClickListener {
    final MessageClearMenuListener owner;

    DeleteSessionCancelListener(MessageClearMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
