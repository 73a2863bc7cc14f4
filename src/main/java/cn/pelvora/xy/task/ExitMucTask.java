/*
 * Leaves a group room on a background thread. When the network is up, a login is stored and the
 * connection is not in STATE_LOGGED_IN, it first logs in with the saved credentials.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

/**
 * 退出群组。异步
 * 
 */
public final class ExitMucTask extends Thread {

	private String groupId;
	private AppPreferences settings;

	public ExitMucTask(String groupId) {
		this.groupId = groupId;
		settings = AppPreferences.getInstance(MainApplication.getInstance());
	}

	@Override
	public final void run() {
		try {
			boolean done = settings.isNetworkAvailable();
			if (done) {
				done = XmppManager.getInstance().getState() != XmppManager.STATE_LOGGED_IN
						&& settings.isHasLogin();
				if (done) {
					PasswordCipher cipher = new PasswordCipher(CoreTool
							.getString(6));
					XmppManager.getInstance().login(settings.getUserId(),
							cipher.decrypt(settings.getUserPwd()));
				}

				// leaveMuc runs only if the connection is online after the optional login;
				// otherwise the task ends without any notice.
				done = XmppManager.getInstance().isOnline();
				if (done) {
					// 退出群组
					XmppManager.getInstance().leaveMuc(groupId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
