/*
 * Handles the options menu for one chat message. Item 0 opens a confirm dialog whose OK deletes
 * this message at its captured position. Any other item just closes the menu.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pelvora.chat.R;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.Logger;

final class MessageDeleteClickListener implements DialogInterface.OnClickListener {

	private final ChatMsg message;
	private final int position;
	final ChatListAdapter adapter;

	MessageDeleteClickListener(ChatListAdapter adapter, ChatMsg message,
			int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("ChattingListAdapter", "which=" + which);
		switch (which) {
		case 0:// 删除
			new AlertDialog.Builder(this.adapter.activity)
					.setTitle(R.string.hint)
					.setMessage("确定删除吗？")
					.setPositiveButton(
							R.string.ok,
							new ChatMsgDeleteConfirmListener(this, this.message,
									this.position))
					.setNegativeButton(R.string.cancel,
							new ChatMsgDeleteCancelListener(this)).show();
			break;
		default:
			break;
		}
		// The menu is closed even after the confirm dialog opens, so only that dialog stays on
		// screen.
		dialog.dismiss();
	}
}
