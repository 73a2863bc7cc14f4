/*
 * Dissolves a group room on a background thread. It checks the network and logs in with the saved
 * encrypted password when needed. It then sends a groupchat event message about the dissolution to
 * the room and asks XmppManager to delete it. The event carries the room id and name, the current
 * user as owner, and that user's nickname and avatar.
 */
package cn.pelvora.xy.task;

import android.text.TextUtils;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

import org.jivesoftware.smack.packet.Message;

/**
 * 销毁群组，异步
 * 
 */
public final class DissolveMucTask extends Thread {
	/** 群id */
	private String groupId;
	/** 群名 */
	private String mucName;
	/** 理由 */
	private String reason;
	private AppPreferences settings;

	public DissolveMucTask(String groupId, String mucName, String reason) {
		this.groupId = groupId;
		this.mucName = mucName;
		this.reason = reason;
		settings = AppPreferences.getInstance(MainApplication.getInstance());
	}

	@Override
	public final void run() {
		try {
			boolean done = settings.isNetworkAvailable();
			if (done) {
				// Login is attempted in any state other than STATE_LOGGED_IN. isOnline is checked
				// afterwards, so nothing is sent if the connection is still offline after that
				// attempt.
				done = XmppManager.getInstance().getState() != XmppManager.STATE_LOGGED_IN
						&& settings.isHasLogin();
				if (done) {
					// 登陆
					PasswordCipher cipher = new PasswordCipher(CoreTool
							.getString(6));
					XmppManager.getInstance().login(settings.getUserId(),
							cipher.decrypt(settings.getUserPwd()));
				}
				done = XmppManager.getInstance().isOnline();
				if (done) {
					// 发送群通知
					Message notifyMsg = new Message(
							XmppManager.buildRoomJid(groupId),
							Message.Type.groupchat);
					// A null or empty reason becomes the literal body 无. MessageListener drops
					// messages with an empty body, so a body is always set.
					if (TextUtils.isEmpty(reason)) {
						notifyMsg.setBody("无");
					} else {
						notifyMsg.setBody(reason);
					}
					// These properties mark the message as an event of type dissolveMuc rather
					// than ordinary chat text.
					notifyMsg.setProperty("type", "event");
					notifyMsg.setProperty("eventType", "dissolveMuc");
					notifyMsg.setProperty("mucid", groupId);
					notifyMsg.setProperty("mucname", mucName);
					notifyMsg.setProperty("mucowner", settings.getUserId());
					notifyMsg.setProperty("nickname", settings.getNickname());
					notifyMsg.setProperty("avatar", settings.getAvatar());

					// The notice is sent before deleteMuc, while the room still exists to carry
					// it.
					XmppManager.getInstance().sendMessage(notifyMsg);

					// 发送删除群组请求
					XmppManager.getInstance().deleteMuc(settings.getUserId(),
							groupId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
