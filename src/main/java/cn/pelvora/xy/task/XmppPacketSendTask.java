/*
 * Background thread that sends one prebuilt Message packet. With the network up, it first logs in
 * from stored credentials when the state is logged out and the connection offline. It then sends
 * only if XmppManager reports online. Otherwise the packet is dropped with no status update or
 * broadcast, as it is when the network is down.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

import org.jivesoftware.smack.packet.Message;

public final class XmppPacketSendTask extends Thread {
	private AppPreferences account;
	private Message packet;

	public XmppPacketSendTask(Message packet) {
		this.packet = packet;
		this.account = AppPreferences.getInstance(MainApplication.getInstance());
	}

	@Override
	public final void run() {
		try {
			if (account.isNetworkAvailable()) {
				if (XmppManager.getInstance().getState()==XmppManager.STATE_LOGGED_OUT && !XmppManager.getInstance().isOnline()) {
					if (account.isHasLogin()) {
						XmppManager.getInstance().login(account.getUserId(), new PasswordCipher(CoreTool.getString(6)).decrypt(account.getUserPwd()));
					}
				}
				
				if (XmppManager.getInstance().isOnline()) {
					XmppManager.getInstance().sendMessage(packet);
				} 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
