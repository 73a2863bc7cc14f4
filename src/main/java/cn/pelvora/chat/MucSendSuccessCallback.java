/*
 * Completes a group text send once the message is stored. It adds the message to the chat list,
 * clears and resizes the input, queues a MucSendTask on XmppManager and marks the id in
 * pendingReplies. It then broadcasts "cn.pelvora.xy.chat.mucmsg_send" with the message and posts
 * what=21 carrying "msgid" to the activity handler.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.os.Message;

import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.task.MucSendTask;
import cn.pelvora.xy.util.ResultCallback;
import cn.pelvora.xy.xmpp.XmppManager;

final class MucSendSuccessCallback implements ResultCallback {
    final MucChattingActivity activity;

    MucSendSuccessCallback(MucChattingActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onResult(Object arg) {
		
		GroupChatMsg msg = (GroupChatMsg) arg;
		
		// The null id check comes before the comparison, so a missing id is skipped rather than
		// unboxed.
		if (msg != null && msg.getId() != null && msg.getId() > 0) {
			
			this.activity.chatAdapter.addMessage(msg);
			this.activity.chatAdapter.notifyDataSetChanged();
			this.activity.inputEdit.setText("");
			this.activity.inputEdit.setHeight(41);
			this.activity.scrollToBottom();
			XmppManager.getInstance().submitCallback(
                    new MucSendTask(this.activity.activity, msg));
			MainApplication.getInstance().pendingReplies.add(msg.getId());
			Intent intent = new Intent();
			intent.setAction("cn.pelvora.xy.chat.mucmsg_send");
			intent.putExtra("msg", msg);
			this.activity.sendBroadcast(intent);
			
			Message msg2 = this.activity.handler.obtainMessage();
			msg2.what = 21;
			msg2.getData().putLong("msgid", msg.getId());
			this.activity.handler.sendMessage(msg2);
		}
	}
}
