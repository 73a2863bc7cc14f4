/*
 * Receives chat broadcasts for an open ChattingActivity and applies each one to that screen
 * according to the intent action. Incoming messages for the current conversation are appended and
 * marked read. Send results go to the activity's handler by message id. A finished download
 * reloads the message list, and a background change reapplies or clears the chat wallpaper.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.download.StringUtils;
import cn.pelvora.xy.dao.core.ChatMsg;

final class ChattingReceiver extends BroadcastReceiver {
    final ChattingActivity activity;

    ChattingReceiver(ChattingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.logDebug("ChattingActivity", "onReceive=" + intent.getAction());

        if ("cn.pelvora.xy.chat.msg_recv".equals(intent.getAction())) {
            try {
                ChatMsg msg = (ChatMsg) intent.getExtras().get("msg");
                if (msg != null) {
                    // Only messages from the user this screen is chatting with are shown; messages
                    // for other conversations are ignored here.
                    if (activity.username.equals(msg.getUsername())) {
                        this.activity.chatAdapter.addMessage(msg);
                        this.activity.chatAdapter.notifyDataSetChanged();
                        activity.scrollToBottom();
                        // The unread count is cleared once the message is visible; msg_read is
                        // broadcast only when the repository reports true.
                        boolean result = ChatRepository.clearUnreadCount(
                                msg.getUsername(), (short) 1);
                        if (result) {
                            Intent i = new Intent();
                            i.setAction("cn.pelvora.xy.chat.msg_read");
                            activity.sendBroadcast(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.pelvora.xy.chat.msg_send_ok".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // The id defaults to 0 when absent, and only a positive id reaches the handler, as
            // code 23 with the id in the message data; the failure branch below does the same with
            // code 24.
            long msgId = bundle.getLong("msgid", 0);
            if(msgId > 0){
                Message msg = activity.handler.obtainMessage();
                msg.what = 23;
                msg.getData().putLong("msgid", msgId);
                activity.handler.sendMessage(msg);
            }
        } else if ("cn.pelvora.xy.chat.msg_send_fail".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            long msgId = bundle.getLong("msgid", 0);
            if(msgId > 0){
                Message msg = activity.handler.obtainMessage();
                msg.what = 24;
                msg.getData().putLong("msgid", msgId);
                activity.handler.sendMessage(msg);
            }
        } else if ("cn.pelvora.xy.chat.msg_file_downloaded".equals(intent
                .getAction())) {
            try {
                // The page is reset first so the list is reloaded from its first page rather than
                // appended to.
                activity.resetPage();
                activity.loadMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.pelvora.xy.chat.msgbg_change".equals(intent.getAction())) {
            if (!StringUtils.isEmpty(activity.settings.getChatBgPath())) {
                Drawable draw = Drawable.createFromPath(activity.settings
                        .getChatBgPath());
                if (draw != null) {
                    activity.rootLayout.setBackgroundDrawable(draw);
                } else {
                    activity.settings.saveString("chatBgPath", "");
                }
            } else {
                activity.rootLayout.setBackgroundDrawable(null);
            }
        }
    }
}
