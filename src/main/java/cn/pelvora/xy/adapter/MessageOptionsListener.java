/*
 * Handles the choice made in a message's copy/delete menu. Item 0 copies the message text to the
 * system clipboard. Item 1 opens a confirmation dialog: its positive button deletes through
 * DeleteConfirmListener and its negative button cancels through DialogCancelListener. The menu
 * dialog is dismissed after either choice.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.Logger;

final class MessageOptionsListener implements DialogInterface.OnClickListener {
    private final ChatMsg message;
    private final int position;

    final ChatListAdapter owner;

    MessageOptionsListener(ChatListAdapter owner, ChatMsg chatMessage,
                                      int itemPosition) {
        this.owner = owner;
        message = chatMessage;
        position = itemPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logDebug("ChattingListAdapter", "which=" + which);
        // 0：复制文字 1：删除信息
        switch (which) {
            case 0:
                // Clipboard failures are caught and only logged, so a failed copy still lets the
                // menu close normally.
                try {
                    ClipboardManager clip = (ClipboardManager) owner.activity.getSystemService(owner.activity.CLIPBOARD_SERVICE);
                    android.content.ClipData clipData = ClipData.newPlainText("", message.getMsg());
                    // 支持Android版本必须在3.0以上
                    clip.setPrimaryClip(clipData);
                } catch (Exception e) {
                    Logger.logError("ChattingListAdapter", "不支持复制；e="+e);
                }
                break;
            case 1:

                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                builder.setTitle(R.string.app_name);
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton(R.string.app_confirm,
                        new DeleteConfirmListener(this, message, position));
                builder.setNegativeButton(R.string.app_cancel,
                        new DialogCancelListener(this));
                builder.show();
                break;
        }
        dialog.dismiss();
    }
}
