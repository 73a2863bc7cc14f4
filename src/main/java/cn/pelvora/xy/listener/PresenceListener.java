/*
 * Logs the full XML of every Presence packet at debug level and does nothing else; it changes no
 * state.
 */
package cn.pelvora.xy.listener;

import cn.pelvora.xy.util.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

///// 出席包监听，仅输出日志
public final class PresenceListener implements PacketListener { // 对方出席信息
    @Override
    public final void processPacket(Packet packet) {
        if (packet instanceof Presence) {
        	String xmlString = packet.toXML();
        	Logger.logDebug("PresencePacketListener", "收到一条状态 xml = " + xmlString);
        }
    }
}
