/*
 * Filters incoming Message packets and passes each one with a non-empty sender and a non-empty
 * body to XmppManager.submit as a MessageReceiveTask, which does the actual handling.
 */
package cn.pelvora.xy.listener;

import android.text.TextUtils;

import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.chat.receive.MessageReceiveTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

///// 接受 收到消息包输出监听
public final class MessageListener implements PacketListener {
    public MessageListener() {
    }

    @Override
    public final void processPacket(Packet packet) {
        if (packet instanceof Message) {
            Message message = (Message) packet;
            // A message whose sender or body is null or empty is dropped here and never queued, so
            // a message with no body is never processed.
            if (!TextUtils.isEmpty(message.getFrom())// 消息来源
            && !TextUtils.isEmpty(message.getBody())) {// 消息内容
            	//// 提交一个消息接收后处理的任务
            	XmppManager.getInstance().submit(
                        new MessageReceiveTask(message));
            }
        }
    }
}
