/*
 * Background thread that keeps a logged-in session alive based on the time since XmppManager's
 * last reconnect.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.Date;

public final class XmppPingTask extends Thread {
	private AppPreferences account;

	public XmppPingTask () {
		this.account = AppPreferences.getInstance(MainApplication.getInstance());
	}
	
	@Override
	public final void run() {
		try {
			if (account.isNetworkAvailable()) {
				Logger.logDebug("XmppPingTask", "XmppUtils.getInstance().getConnectionStatus() ="+XmppManager.getInstance().getState());
				if (account.isHasLogin()) {
					long curTime = new Date().getTime();

					// Example: 10 s since the last reconnect does nothing, and 60 s sends a ping.
					// At 150 s it queues a logout followed by a MucReconnectTask, which logs in
					// again only if the state then reads logged out.
					if ((curTime-XmppManager.getInstance().getLastReconnectTime())>=20000L) {
						if ((curTime-XmppManager.getInstance().getLastReconnectTime())>120000L) {
							XmppManager.getInstance().submitCallback(new XmppLogoutTask());
							XmppManager.getInstance().submitCallback(new MucReconnectTask());
						} else 
							XmppManager.getInstance().pingServer();
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
