/*
 * Handles a long press on a voice message bubble by showing a one-entry menu whose only item,
 * delete, goes to DeleteMenuListener together with the message and its list index.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.pelvora.xy.dao.core.GroupChatMsg;

final class DeleteLongClickListener implements View.OnLongClickListener {
	final MucChatListAdapter adapter;
	private final int position;

	DeleteLongClickListener(MucChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Reads the message from the adapter's list by the index captured when the row was bound,
		// not from the pressed view.
		GroupChatMsg msg = (GroupChatMsg) adapter.messages.get(position);
		if (msg != null) {
			// 只提供删除
			new AlertDialog.Builder(adapter.activity).setItems(new String[] { "删除消息" },
					new DeleteMenuListener(adapter, msg, position)).create().show();
		}
		// Returning true consumes the long press, so the bubble's click listener, which starts
		// voice playback, does not also fire.
		return true;
	}

}
