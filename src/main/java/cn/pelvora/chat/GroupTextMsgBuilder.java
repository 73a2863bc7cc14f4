/*
 * Callable that builds an outgoing group text message from the typed content, the group's mucId
 * and the current user's id, nickname and avatar. It saves the message through ChatRepository and
 * returns it.
 */
package cn.pelvora.chat;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.GroupChatMsg;

import java.util.Date;
import java.util.concurrent.Callable;

final class GroupTextMsgBuilder implements Callable {
    final MucChattingActivity activity;
    private final String content;

    GroupTextMsgBuilder(MucChattingActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    private GroupChatMsg buildMessage() {

        GroupChatMsg msg = new GroupChatMsg();
        try {
            msg.setMsg(this.content);
            msg.setFlag((short) 1);
            msg.setOwner(this.activity.settings.getUserId());
            msg.setUsername(this.activity.settings.getUserId());

            msg.setMucid(this.activity.mucId);
            msg.setNickname(this.activity.settings.getNickname());
            msg.setAvatar(this.activity.settings.getAvatar());

            // Type 1 marks text here; ImageMsgBuilder sets type 2 for image messages with the same
            // flag 1 and status 0.
            msg.setType((short) 1);
            msg.setStatus((short) 0);
            msg.setMsgtime(new Date());
            // Any exception is printed and swallowed, so call() still returns the message even
            // when the save did not complete.
            ChatRepository.saveGroupChatMessage(msg);
        } catch (Exception fail) {
            fail.printStackTrace();
        }

        return msg;
    }

    @Override
    public final Object call() {
        return buildMessage();
    }
}
