package cn.pelvora.chat;

import android.content.Intent;
import android.os.Message;

import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.ResultCallback;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppSendTask;

final class ChatSendHandler implements ResultCallback
  {
    final ChattingActivity activity;

    ChatSendHandler(ChattingActivity activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onResult(Object paramObject)
    {
      ChatMsg localChatMsg = (ChatMsg)paramObject;
      if ((localChatMsg != null) && (localChatMsg.getId() > 0L))
      {
        activity.chatAdapter.addMessage(localChatMsg);
        activity.chatAdapter.notifyDataSetChanged();
        activity.inputEdit.setText("");
        activity.inputEdit.setHeight(41);
        activity.scrollToBottom();
        XmppManager.getInstance().submitCallback(new XmppSendTask(activity.activity, localChatMsg));
        MainApplication.getInstance().pendingTasks.add(localChatMsg.getId());
        Intent localIntent = new Intent();
        localIntent.setAction("cn.pelvora.xy.chat.msg_send");
        localIntent.putExtra("msg", localChatMsg);
        activity.sendBroadcast(localIntent);
        Message localMessage = activity.handler.obtainMessage();
        localMessage.what = 21;
        localMessage.getData().putLong("msgid", localChatMsg.getId());
        activity.handler.sendMessage(localMessage);
      }
    }
  }
