/*
 * Background thread that logs the XMPP session out, printing and dropping any exception.
 */
package cn.pelvora.xy.task;

import cn.pelvora.xy.xmpp.XmppManager;

public final class XmppLogoutTask extends Thread {

	@Override
	public final void run() {
		try {
			XmppManager.getInstance().logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
