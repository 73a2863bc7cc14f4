/*
 * Handles the options menu for a group chat session in MessageFragment. Item 0 toggles the
 * session's sortnum and reloads the list. Items 1 and 2 open a second yes/no dialog whose buttons
 * use the Clear/DeleteGroup listeners, which reach the fragment's selectedSession and adapter
 * through this object.
 */
package cn.pelvora.xy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pelvora.chat.R;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

final class GroupOptionsListener implements DialogInterface.OnClickListener {
    /**
     * The listeners created below read selectedSession, selectedPosition and adapter through this
     * field.
     */
    final MessageFragment fragment;

    GroupOptionsListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger.logDebug("MessageFragment", "which=" + which);
        // Cases follow the order of the menu items; any other index only dismisses the menu.
        switch (which) {
            case 0:
                // Toggle: a sortnum of 1000 becomes 0, and any other value, e.g. 0 or 5, becomes
                // 1000.
                if(1000==fragment.selectedSession.getSortnum())
                    fragment.selectedSession.setSortnum(0);
                else
                    fragment.selectedSession.setSortnum(1000);
                ChatRepository.saveChatSession(fragment.selectedSession);
                // The save comes before the reload, so the reload reads back the new sortnum.
                fragment.loadData();
                break;
            case 1:
                // Built on the fragment's activity, which must still be attached. The confirm
                // listener receives this, so selectedSession is read when "yes" is pressed, not
                // now.
                new AlertDialog.Builder(
                        fragment.activity)
                    .setTitle(R.string.app_name)
                    .setMessage("确定清空该群组聊天吗？")
                    .setPositiveButton(R.string.yes,
                        new ClearGroupConfirmListener(this))
                    .setNegativeButton(R.string.no,
                        new ClearGroupCancelListener(this)).show();
                break;
            case 2:
                // The same pattern as case 1, but for deleting the whole group session.
                new AlertDialog.Builder(
                        fragment.activity)
                    .setTitle(R.string.app_name)
                    .setMessage("确定删除该群组会话吗？")
                    .setPositiveButton(R.string.yes,
                        new DeleteGroupConfirmListener(this))
                    .setNegativeButton(R.string.no,
                        new DeleteGroupCancelListener(this)).show();
                break;
        }
        // Dismisses the options menu in every case, including when a confirmation dialog has just
        // been shown.
        dialog.dismiss();
    }
}
