/*
 * Broadcast receiver that keeps the open group chat in step with app-wide chat events, chosen by
 * the intent action. An incoming message for this room is appended and scrolled to, and the room's
 * unread count is cleared, with a read broadcast when the clear reports true. Send results go to
 * the activity's handler as message codes 23 and 24 with the message id. A downloaded-file event
 * resets paging and reloads messages, and a background change reapplies or removes the chat list
 * background.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.download.StringUtils;

final class MucMessageReceiver extends BroadcastReceiver {
   final MucChattingActivity activity;

   MucMessageReceiver(MucChattingActivity activity) {
      this.activity = activity;
   }

   public final void onReceive(Context context, Intent intent) {
      Logger.logDebug("MucChattingActivity", "onReceive=" + intent.getAction());
      if("cn.pelvora.xy.chat.mucmsg_recv".equals(intent.getAction())) {
         try {
            // Any failure while reading the extra or updating the list is caught and only printed.
            GroupChatMsg msg = (GroupChatMsg)intent.getExtras().get("mucmsg");

            if(msg != null) {
               // Messages for other rooms are ignored here.
               if(this.activity.mucId.equals(msg.getMucid())) {
                  this.activity.chatAdapter.addMessage(msg);
                  this.activity.chatAdapter.notifyDataSetChanged();
                  this.activity.scrollToBottom();

                  if(ChatRepository.clearUnreadCount(msg.getMucid(), (short)3)) {
                     Intent readIntent = new Intent();
                     readIntent.setAction("cn.pelvora.xy.chat.mucmsg_read");
                     this.activity.sendBroadcast(readIntent);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      } else if("cn.pelvora.xy.chat.mucmsg_send_ok".equals(intent.getAction())) {
         long msgId = intent.getExtras().getLong("msgid", 0L);
         // A missing msgid defaults to 0 and is dropped, so only positive ids reach the handler.
         if(msgId > 0L) {
            Message message = this.activity.handler.obtainMessage();
            message.what = 23;
            message.getData().putLong("msgid", msgId);
            this.activity.handler.sendMessage(message);
         }

      } else if("cn.pelvora.xy.chat.mucmsg_send_fail".equals(intent.getAction())) {
         long msgId = intent.getExtras().getLong("msgid", 0L);
         if(msgId > 0L) {
            Message message = this.activity.handler.obtainMessage();
            message.what = 24;
            message.getData().putLong("msgid", msgId);
            this.activity.handler.sendMessage(message);
         }

      } else if("cn.pelvora.xy.chat.mucmsg_file_downloaded".equals(intent.getAction())) {
         try {
       	    this.activity.resetPage();
            this.activity.loadMessages();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if("cn.pelvora.xy.chat.mucmsgbg_change".equals(intent.getAction())) {
         // A path that fails to load is removed from settings and the list keeps its current
         // background; with no path set, the background is removed.
         if(!StringUtils.isEmpty(this.activity.settings.getChatBgPath())) {
            Drawable background = Drawable.createFromPath(this.activity.settings.getChatBgPath());
            if(background != null) {
               this.activity.chatList.setBackgroundDrawable(background);
            } else {
               this.activity.settings.saveString("chatBgPath", "");
            }
         } else {
            this.activity.chatList.setBackgroundDrawable((Drawable)null);
         }
      }

   }
}
