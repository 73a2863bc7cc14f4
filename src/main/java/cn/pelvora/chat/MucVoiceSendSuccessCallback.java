/*
 * Completes a voice send once the message has been stored. A message with a positive id is
 * appended and shown, the input is reset, and a MucSendTask is submitted through XmppManager. The
 * id is then added to the application's pending set, a send broadcast carries the message, and
 * handler code 21 receives the id.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.os.Message;

import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.ResultCallback;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.MucSendTask;

final class MucVoiceSendSuccessCallback implements ResultCallback {
   final MucChattingActivity activity;

   MucVoiceSendSuccessCallback(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onResult(Object result) {
      GroupChatMsg msg = (GroupChatMsg)result;
      // A null message, or one without a stored id, is dropped silently.
      if(msg != null && msg.getId() > 0L) {
         activity.chatAdapter.addMessage(msg);
         this.activity.chatAdapter.notifyDataSetChanged();
         this.activity.inputEdit.setText("");
         this.activity.inputEdit.setHeight(41);
         this.activity.scrollToBottom();
         XmppManager.getInstance().submitCallback(new MucSendTask(this.activity.activity, msg));
         MainApplication.getInstance().pendingReplies.add(Long.valueOf(msg.getId()));
         Intent intent = new Intent();
         intent.setAction("cn.pelvora.xy.chat.mucmsg_send");
         intent.putExtra("msg", msg);
         this.activity.sendBroadcast(intent);
         Message message = this.activity.handler.obtainMessage();
         message.what = 21;
         message.getData().putLong("msgid", msg.getId());
         this.activity.handler.sendMessage(message);
      }

   }
}
