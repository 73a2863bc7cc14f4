/*
 * Runs on its own thread to create a group room and record the outcome in the stored UserMucRoom
 * row for roomId. It needs the network first, and logs in from saved credentials when XmppManager
 * reports STATE_LOGGED_OUT and a prior login is stored. It then asks XmppManager to create the
 * room and sets the row's status to 1 on success or 4 on XMPPException, stamping the update time.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.Date;

import org.jivesoftware.smack.XMPPException;

/**
 * 创建群组并加入;异步
 * 
 */
public final class CreateMucTask extends Thread {
	/** 群名 */
	private String roomId;
	/** 密码 */
	private String password;
	/**
	 * Preferences wrapper that supplies the network state, the stored-login flag, the user id and
	 * the encrypted password.
	 */
	private AppPreferences settings;

	public CreateMucTask(String roomId, String password) {
		this.roomId = roomId;
		this.password = password;
		settings = AppPreferences.getInstance(MainApplication.getInstance());
	}

	@Override
	public final void run() {
		try {
			// With no network nothing is attempted, and the room row keeps its current status.
			boolean done = settings.isNetworkAvailable();
			if (done) {
				// Login is retried only for the exact STATE_LOGGED_OUT state; in any other state
				// the task goes straight to createMuc.
				done = XmppManager.getInstance().getState() == XmppManager.STATE_LOGGED_OUT
						&& settings.isHasLogin();
				if (done) {
					PasswordCipher cipher = new PasswordCipher(CoreTool
							.getString(6));
					XmppManager.getInstance().login(settings.getUserId(),
							cipher.decrypt(settings.getUserPwd()));
				}
				try {
					XmppManager.getInstance().createMuc(settings.getUserId(),
							roomId, password);

					// 更新状态为1,加入成功
					UserMucRoom ucr = ChatRepository.getUserMucRoom(roomId);
					ucr.setStatus(((short) 1));
					ucr.setUpdateTime(new Date());
					ChatRepository.updateUserMucRoom(ucr);
				} catch (XMPPException e) {
					// 更新状态为4,加入失败
					UserMucRoom ucr = ChatRepository.getUserMucRoom(roomId);
					ucr.setStatus(((short) 4));
					ucr.setUpdateTime(new Date());
					ChatRepository.updateUserMucRoom(ucr);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any exception other than XMPPException, such as one from login or from the database
			// update, ends the task here and the room status is not changed.
			e.printStackTrace();
		}
	}
}
