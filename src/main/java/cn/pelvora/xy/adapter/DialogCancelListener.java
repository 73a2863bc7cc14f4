/*
 * Negative-button handler for the delete confirmation dialog. It only cancels the dialog, leaving
 * the message and the list unchanged.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final MessageOptionsListener owner;

    DialogCancelListener(MessageOptionsListener messageOptionsListener) {
        owner = messageOptionsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
