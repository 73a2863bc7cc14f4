/*
 * Background thread that requeues unsent one-to-one chat messages when the network is up and
 * XmppManager reports online. Each message from ChatRepository.getUnsentChatMsgs gets a new
 * XmppSendTask unless its id is still in MainApplication.pendingTasks. XmppSendTask clears that
 * entry after each attempt, so a message already being sent is not queued twice.
 */
package cn.pelvora.xy.task;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.List;

public final class UnsentChatResendTask extends Thread {
	private MainApplication app;
	private AppPreferences account;

	public UnsentChatResendTask()  {
		this.app = MainApplication.getInstance();
		this.account = AppPreferences.getInstance(app);
	}

	@Override
	public final void run() {
		try {
			if (account.isNetworkAvailable() && XmppManager.getInstance().isOnline()) {
				List<ChatMsg> pendingresends = ChatRepository.getUnsentChatMsgs();
				if (pendingresends!=null&&pendingresends.size()>0) {
					for (ChatMsg msg : pendingresends) {
						if (!MainApplication.getInstance().pendingTasks.contains(msg.getId()))
							XmppManager.getInstance().submitCallback(new XmppSendTask(app, msg));
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
