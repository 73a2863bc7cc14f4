/*
 * Background thread that makes sure the user is logged in and then joins the stored group chat
 * rooms whose status is 1. Unlike MucReconnectTask, it logs in whenever the state is anything
 * other than STATE_LOGGED_IN. It joins rooms only if XmppManager reports online after that step,
 * whether or not a login was attempted.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.List;

import org.jivesoftware.smack.XMPPException;

public final class MucRejoinTask extends Thread {
	private AppPreferences account;
	public MucRejoinTask () {
		this.account = AppPreferences.getInstance(MainApplication.getInstance());
	}
	
	@Override
	public final void run() {
		try {
			if (account.isNetworkAvailable()) {
				if (XmppManager.getInstance().getState()!=XmppManager.STATE_LOGGED_IN) {
					if (account.isHasLogin()) {
						PasswordCipher pc = new PasswordCipher(CoreTool.getString(6));
						XmppManager.getInstance().login(account.getUserId(), pc.decrypt(account.getUserPwd()));
					}
				}
				// This is checked separately from the login step, so a login that ran but did not
				// bring the connection online skips the joins.
				if (XmppManager.getInstance().isOnline()) {
					List<UserMucRoom> mucroomlist = ChatRepository.listUserMucRooms();
					if (mucroomlist!=null&&mucroomlist.size()>0) {
						for (UserMucRoom ur : mucroomlist) {
							if (1==ur.getStatus()) {
								try {
									XmppManager.getInstance().joinMuc(account.getUserId(), ur.getMucid(), ur.getRoompassword());
								} catch (XMPPException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
