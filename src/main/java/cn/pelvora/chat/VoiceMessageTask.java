/*
 * Callable that builds a voice chat message for a recorded file. It fills in owner, username,
 * local file path and duration, then saves the message through ChatRepository. It returns the
 * message to whoever runs the task.
 */
package cn.pelvora.chat;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;

final class VoiceMessageTask implements Callable {
    final ChattingActivity activity;
    private final File file;
    private final long durationMillis;

    VoiceMessageTask(ChattingActivity activity, File file, long durationMillis) {
        this.activity = activity;
        this.file = file;
        this.durationMillis = durationMillis;
    }

    private ChatMsg buildVoiceMessage() {
        ChatMsg msg = new ChatMsg();
        try {
            msg.setMsg("[语音]");
            msg.setFlag((short) 1);
            msg.setOwner(activity.settings.getUserId());
            msg.setUsername(activity.username);
            msg.setType((short) 3);
            msg.setStatus((short) 0);
            msg.setLocaluri(file.getAbsolutePath());
            msg.setDownstatus((short) 1);
            msg.setUrl("");
            msg.setMsgtime(new Date());
            // duration in whole seconds, rounded up
            msg.setSecond((int) ((durationMillis + 999) / 1000));
            ChatRepository.saveChatMessage(msg);
        } catch (Exception ex) {
            // A failed save is only logged; the partly filled message is still returned, and its
            // id may be unset.
            ex.printStackTrace();
        }
        return msg;
    }

    @Override
    public final Object call() {
        return buildVoiceMessage();
    }
}
