/*
 * Callable that builds and stores an outgoing image message for whichever chat screen owns it. A
 * ChattingActivity gets a one-to-one ChatMsg addressed to that chat's username; any other owner
 * gets a GroupChatMsg for its mucId that carries the user's nickname and avatar. Both kinds get
 * the image placeholder text, type 2, status 0, an empty url and the local photoPath, and are
 * saved through ChatRepository before being returned.
 */
package cn.pelvora.chat;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.dao.core.GroupChatMsg;

import java.util.Date;
import java.util.concurrent.Callable;

final class ImageMsgBuilder implements Callable {
    final ChatInputActivity activity;
    
    ImageMsgBuilder(ChatInputActivity activity) {
        this.activity = activity;
    }

    private GroupChatMsg buildImageMessage() {

        GroupChatMsg msg = new GroupChatMsg();
        try {
            msg.setMsg("[图片]");
            msg.setFlag((short) 1);
            msg.setOwner(this.activity.settings.getUserId());
            msg.setUsername(this.activity.settings.getUserId());
            msg.setNickname(this.activity.settings.getNickname());
            msg.setAvatar(this.activity.settings.getAvatar());
            // The owner is cast to MucChattingActivity here; a ClassCastException would be caught
            // below and the partly filled message returned.
            msg.setMucid(((MucChattingActivity) this.activity).mucId);

            msg.setType((short) 2);
            msg.setStatus((short) 0);
            // The url is left empty and the image is referenced only by the local photoPath at
            // this point.
            msg.setUrl("");
            msg.setLocaluri(this.activity.photoPath);
            msg.setMsgtime(new Date());
            ChatRepository.saveGroupChatMessage(msg);
        } catch (Exception fail) {
            fail.printStackTrace();
        }

        return msg;
    }

    // 单聊的图片消息
    private ChatMsg buildChatImageMessage() {

        ChatMsg msg = new ChatMsg();
        try {
            msg.setMsg("[图片]");
            msg.setFlag((short) 1);
            msg.setOwner(this.activity.settings.getUserId());
            msg.setUsername(((ChattingActivity) this.activity).username);
            msg.setType((short) 2);
            msg.setStatus((short) 0);
            msg.setUrl("");
            msg.setLocaluri(this.activity.photoPath);
            msg.setMsgtime(new Date());
            ChatRepository.saveChatMessage(msg);
        } catch (Exception fail) {
            fail.printStackTrace();
        }

        return msg;
    }

    @Override
    public final Object call() {
        // Dispatch is by the owner's runtime type, so one builder serves both chat screens.
        if (this.activity instanceof ChattingActivity)
            return buildChatImageMessage();
        return buildImageMessage();
    }
}
