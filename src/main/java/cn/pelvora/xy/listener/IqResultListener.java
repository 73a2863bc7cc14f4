/*
 * Treats each IQ packet of type RESULT as proof that the server connection is alive. It stamps the
 * current time into the shared XmppManager singleton and logs a debug line. Every other packet and
 * IQ type is ignored.
 */
package cn.pelvora.xy.listener;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

///// IQ 结果包监听
public final class IqResultListener implements PacketListener {
    @Override
    public final void processPacket(Packet packet) {
        if (packet instanceof IQ) {
            IQ.Type type = ((IQ) packet).getType();
            if (IQ.Type.RESULT.equals(type)) {
                // 记录最后一次与服务器保持的连接
                long lastReconnectTime = System.currentTimeMillis();
                XmppManager.getInstance().setLastReconnectTime(lastReconnectTime);
                Logger.logDebug("IQPacketListener", "IQ.Type=" + IQ.Type.RESULT);
            }
        }
    }
}
