/*
 * Dialog click handler that passes the owning ContactMenuListener's adapter and the clicked dialog
 * to ContactListAdapter.deleteSelectedFriend, whatever button index arrives.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    
    ConfirmDeleteListener(ContactMenuListener contactMenuListener) {
        this.owner = contactMenuListener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ContactListAdapter.deleteSelectedFriend(owner.adapter, dialog);
    }
    
    final ContactMenuListener owner;
}
