/*
 * Acts on the two-entry menu shown for a long-pressed text message. Index 0 copies the message
 * text to the system clipboard. Index 1 opens a confirmation dialog whose buttons pass the message
 * and position to MessageDeleteConfirmListener or MessageDeleteCancelListener. The menu is
 * dismissed afterwards whichever entry was picked.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.Logger;

final class MessageMenuListener implements
		DialogInterface.OnClickListener {
	final MucChatListAdapter adapter;
	private final GroupChatMsg message;
    private final int position;

	MessageMenuListener(MucChatListAdapter adapter,
			GroupChatMsg message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("MucChattingListAdapter", "which=" + which);
		switch (which) {
		case 0: // 复制
	        try {  
	        	ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
	            // The clip has an empty label and holds the raw message text, not the spannable
	            // that the list displays.
	            ClipData clip = ClipData.newPlainText("", message.getMsg());
	            clipboard.setPrimaryClip(clip);
	        } catch (Exception e) {  
	        	Logger.logError("MucChattingListAdapter", "不支持复制；e="+e);
	        } 
			break;
		case 1: // 删除
					new AlertDialog.Builder(adapter.activity).setTitle(2131296257)
					.setMessage("确定删除吗？")
					.setPositiveButton(2131296261, new MessageDeleteConfirmListener(this, message, position))
					.setNegativeButton(2131296263, new MessageDeleteCancelListener(this)).show();
					break;
		}
		// Dismissing the menu leaves any confirmation dialog opened above on screen, because it is
		// a separate window.
		dialog.dismiss();
	}

}
