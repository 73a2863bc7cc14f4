/*
 * Joins the group room described by a stored UserMucRoom, using its mucid and room password, on a
 * background thread. It first checks the network and logs in with the saved credentials when the
 * connection is not in STATE_LOGGED_IN.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

/**
 * 加入群组，异步
 * 
 */
public final class JoinMucTask extends Thread {
	private UserMucRoom room;
	private AppPreferences settings;

	public JoinMucTask(UserMucRoom room) {
		this.room = room;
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
				// The join is skipped if the connection is still offline after the optional login.
				// A null room makes joinMuc's arguments throw, and that exception is only printed.
				done = XmppManager.getInstance().isOnline();
				if (done) {
					// 加入群组
					XmppManager.getInstance().joinMuc(settings.getUserId(),
							room.getMucid(), room.getRoompassword());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
