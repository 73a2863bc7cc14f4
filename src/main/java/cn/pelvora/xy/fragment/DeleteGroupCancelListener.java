/*
 * Negative button of the delete-group confirmation dialog: it only cancels the dialog and leaves
 * the session as it was.
 */
package cn.pelvora.xy.fragment;

import android.content.DialogInterface;

final class DeleteGroupCancelListener implements DialogInterface.OnClickListener {
    final GroupOptionsListener owner;

    DeleteGroupCancelListener(GroupOptionsListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
