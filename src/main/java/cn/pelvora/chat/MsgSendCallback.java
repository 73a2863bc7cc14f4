/*
 * Handles the result of saving an outgoing message. Once the message has a database id, it is
 * shown, the input is reset and an XMPP send task is queued. Other components are then told
 * through a broadcast and a handler message.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.os.Message;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.ResultCallback;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppSendTask;

final class MsgSendCallback implements ResultCallback {
    final ChattingActivity activity;

    MsgSendCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        ChatMsg msg = (ChatMsg) result;
        // A null result, or an id of zero or less, counts as a failed save, so nothing is shown,
        // sent or announced.
        if (msg != null && msg.getId() > 0) {
            activity.chatAdapter.addMessage(msg);
            activity.chatAdapter.notifyDataSetChanged();
            activity.inputEdit.setText("");
            activity.inputEdit.setHeight(41);
            activity.scrollToBottom();
            XmppManager.getInstance().submitCallback(new XmppSendTask(activity.activity, msg));
            // The id is added to the application-wide pendingTasks only after the send task is
            // submitted.
            MainApplication.getInstance().pendingTasks.add(msg.getId());
            Intent it = new Intent();
            it.setAction("cn.pelvora.xy.chat.msg_send");
            it.putExtra("msg", msg);
            activity.sendBroadcast(it);
            // Handler message code 21 carries the saved id under the key msgid.
            Message m = activity.handler.obtainMessage();
            m.what = 21;
            m.getData().putLong("msgid", msg.getId());
            activity.handler.sendMessage(m);
        }
    }
}
