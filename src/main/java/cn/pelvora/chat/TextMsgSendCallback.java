/*
 * Runs after a text message is saved locally. A result with a positive id is added to the chat
 * list, the input is cleared and reset to height 41, and the message is handed to XMPP for
 * sending. Its id then goes into the application's pending tasks, a msg_send broadcast carries the
 * message, and handler code 21 is posted with the id. A null or unsaved result changes nothing.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.os.Message;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.ResultCallback;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppSendTask;

final class TextMsgSendCallback implements ResultCallback
  {
    final ChattingActivity activity;

    TextMsgSendCallback(ChattingActivity activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onResult(Object result)
    {
      ChatMsg msg = (ChatMsg)result;
      if ((msg != null) && (msg.getId() > 0L))
      {
        activity.chatAdapter.addMessage(msg);
        activity.chatAdapter.notifyDataSetChanged();
        activity.inputEdit.setText("");
        activity.inputEdit.setHeight(41);
        activity.scrollToBottom();
        XmppManager.getInstance().submitCallback(new XmppSendTask(activity.activity, msg));
        MainApplication.getInstance().pendingTasks.add(msg.getId());
        Intent intent = new Intent();
        intent.setAction("cn.pelvora.xy.chat.msg_send");
        intent.putExtra("msg", msg);
        activity.sendBroadcast(intent);
        Message message = activity.handler.obtainMessage();
        message.what = 21;
        message.getData().putLong("msgid", msg.getId());
        activity.handler.sendMessage(message);
      }
    }
  }
