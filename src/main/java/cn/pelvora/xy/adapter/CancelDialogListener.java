/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index arrives,
 * and keeps the ContactMenuListener that created it as owner.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(ContactMenuListener contactMenuListener) {
        this.owner = contactMenuListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final ContactMenuListener owner;
}
