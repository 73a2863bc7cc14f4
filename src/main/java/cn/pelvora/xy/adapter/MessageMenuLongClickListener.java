/*
 * Shows a copy and delete menu when a text message is long-pressed, handing the message at the
 * bound position to MessageMenuListener, whose which values 0 and 1 follow this item order.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.pelvora.xy.dao.core.GroupChatMsg;

final class MessageMenuLongClickListener implements View.OnLongClickListener {
	final MucChatListAdapter adapter;
	private final int position;

	MessageMenuLongClickListener(MucChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onLongClick(View v) {
		GroupChatMsg msg = (GroupChatMsg) adapter.messages.get(position);
		if (msg != null) {
			// 仅当为纯文字时才有复制功能
			new AlertDialog.Builder(adapter.activity).setItems(new String[] { "复制消息", "删除消息" }, new MessageMenuListener(adapter, msg, position)).create()
					.show();
		}
		// Returns true, consuming the long press, even when the slot holds null and no menu
		// appears.
		return true;
	}

}
