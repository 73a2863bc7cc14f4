/*
 * Negative button of the "clear" confirmation opened from MessageClearMenuListener: it only
 * cancels the dialog and changes nothing.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class ClearSessionCancelListener implements DialogInterface.OnClickListener {
    final MessageClearMenuListener owner;

    ClearSessionCancelListener(MessageClearMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
