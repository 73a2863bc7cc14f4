/*
 * Handles a two-item menu for the selected session in MessageFragment. Item 0 asks whether to
 * clear and item 1 whether to delete, and each opens a yes/no dialog whose buttons use the
 * matching Clear/DeleteSession listeners. Those listeners reach the fragment through this object.
 */
package cn.pelvora.xy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pelvora.chat.R;

final class MessageClearMenuListener implements DialogInterface.OnClickListener {
    final MessageFragment fragment;

    MessageClearMenuListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cases follow the order of the menu items; any other index only dismisses the menu.
        switch (which) {
            case 0:
                // Needs the fragment's activity as context. The "yes" listener acts on whatever
                // selectedSession holds when it is pressed.
                new AlertDialog.Builder(
                        fragment.activity)
                    .setTitle(R.string.app_name)
                    .setMessage("确定清空吗？")
                    .setPositiveButton(R.string.yes,
                        new ClearSessionConfirmListener(this))
                    .setNegativeButton(R.string.no,
                        new ClearSessionCancelListener(this)).show();
                break;
            case 1:
                new AlertDialog.Builder(
                        fragment.activity)
                    .setTitle(R.string.app_name)
                    .setMessage("确定删除该会话吗？")
                    .setPositiveButton(R.string.yes,
                        new DeleteSessionConfirmListener(this))
                    .setNegativeButton(R.string.no,
                        new DeleteSessionCancelListener(this)).show();
                break;
        }
        // Always dismisses the menu, whichever choice was made.
        dialog.dismiss();
    }
}
