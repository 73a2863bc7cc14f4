/*
 * Builds and stores a local voice message for the group chat, wrapped as a Callable whose call
 * returns the message. The message records the recorded file's path, the current user as sender,
 * this room and the recording length in seconds. It is saved through ChatRepository before being
 * returned.
 */
package cn.pelvora.chat;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.GroupChatMsg;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;

final class MucVoiceMsgTask implements Callable {
   final MucChattingActivity activity;
   private final long durationMs;
   private final File file;

   MucVoiceMsgTask(MucChattingActivity activity, File file, long durationMs) {
      this.activity = activity;
      this.file = file;
      this.durationMs = durationMs;
   }

   private GroupChatMsg buildVoiceMsg() {
      GroupChatMsg msg = new GroupChatMsg();

      try {
         msg.setMsg("[语音]");
         msg.setFlag((short) 1);
         msg.setOwner(this.activity.settings.getUserId());
         msg.setUsername(this.activity.settings.getUserId());
         msg.setNickname(this.activity.settings.getNickname());
         msg.setAvatar(this.activity.settings.getAvatar());
         msg.setMucid(this.activity.mucId);
         msg.setType((short) 3);
         msg.setStatus((short) 0);
         msg.setLocaluri(this.file.getAbsolutePath());
         msg.setDownstatus((short) 1);
         msg.setUrl("");
         msg.setMsgtime(new Date());
         // duration rounded up to whole seconds
         msg.setSecond((int) ((this.durationMs + 999L) / 1000L));
         ChatRepository.saveGroupChatMessage(msg);
      } catch (Exception e) {
         // A failure is only printed and the message is still returned, possibly unsaved, so
         // callers check its id.
         e.printStackTrace();
      }

      return msg;
   }

   public final Object call() {
      return this.buildVoiceMsg();
   }
}
