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
    public final void onSent(Object paramObject)
    {
      ChatMsg localChatMsg = (ChatMsg)paramObject;
      if ((localChatMsg != null) && (localChatMsg.getId() > 0L))
      {
        activity.messageAdapter.addMessage(localChatMsg);
        activity.messageAdapter.notifyDataSetChanged();
        activity.inputView.setText("");
        activity.inputView.setHeight(41);
        activity.clearInputState();
        XmppManager.getInstance().submitCallback(new XmppSendTask(activity.context, localChatMsg));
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
