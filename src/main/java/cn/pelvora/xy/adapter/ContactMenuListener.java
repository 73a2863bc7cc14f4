/*
 * Acts on a choice from the contact menu for the adapter's selectedFriend. Item 0 opens a chat
 * with that friend, 1 opens the remark dialog, and 2 asks for deletion through a confirm dialog.
 * Any other index does nothing. The menu is dismissed after every choice.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelvora.chat.ChattingActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.util.Logger;

final class ContactMenuListener implements DialogInterface.OnClickListener {

	final ContactListAdapter adapter;

	ContactMenuListener(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		Logger.logDebug("ContactListAdapter", "which=" + which);
		switch (which) {
		case 0:// 聊天
			// The shown name falls back from remark to nickname when the remark is null or empty.
			// For example, remark "" and nickname "nick" gives "nick".
			String remark = this.adapter.selectedFriend.getMarkname();
			if (TextUtils.isEmpty(remark)) {
				remark = this.adapter.selectedFriend.getNickname();
			}
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("username",
					this.adapter.selectedFriend.getUsername());
			intent.putExtra("avatar", this.adapter.selectedFriend.getAvatar());
			intent.putExtra("nickname", remark);
			intent.setClass(this.adapter.activity, ChattingActivity.class);
			this.adapter.activity.startActivity(intent);
			this.adapter.activity.overridePendingTransition(2130968581,
					2130968582);
			break;
		case 1:// 修改备注

			// The same fallback name is passed to showRemarkDialog.
			remark = this.adapter.selectedFriend.getMarkname();
			if (TextUtils.isEmpty(remark)) {
				remark = this.adapter.selectedFriend.getNickname();
			}
			ContactListAdapter.showRemarkDialog(this.adapter, remark);
			break;
		case 2:// 删除联系人
			// Nothing is deleted here; that waits for the OK button, handled by
			// ConfirmDeleteListener.
			new AlertDialog.Builder(this.adapter.activity).setTitle(R.string.hint)
					.setMessage("确定删除吗？")
					.setPositiveButton(R.string.ok, new ConfirmDeleteListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener(this))
					.show();
			break;
		default:
			break;
		}
		dialogInterface.dismiss();
	}
}
