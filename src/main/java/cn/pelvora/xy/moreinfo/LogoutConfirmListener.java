/*
 * Positive-button handler for the logout confirmation. It clears the stored login, queues an XMPP
 * logout task, resets the application's badge counts, session cache and new-message flag, then
 * finishes every tracked activity.
 */
package cn.pelvora.xy.moreinfo;

import android.content.DialogInterface;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppLogoutTask;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MoreInfoListener owner;

	LogoutConfirmListener(MoreInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.userPrefs.clearLoginInfo();
		XmppManager.getInstance().submitCallback(new XmppLogoutTask());
		MainApplication.getInstance().tabBadgeCounts.clear();
		MainApplication.getInstance().sessionCache.clear();
		MainApplication.getInstance().hasNewMessages = false;
		ActivityTracker.finishAll();
	}
}
