/*
 * Negative button of the clear-group-chat confirmation dialog: it only cancels the dialog and
 * changes nothing.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class ClearGroupCancelListener implements DialogInterface.OnClickListener {
    final GroupOptionsListener owner;

    ClearGroupCancelListener(GroupOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
