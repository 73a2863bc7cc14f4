/*
 * Handles the invite button on the contact picker. After checking that contacts were picked and
 * the device is online, it sends each picked contact a chat message carrying the group's id, owner
 * and name plus the sender's nickname and avatar. It then closes the picker.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.XmppPacketSendTask;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 选择联系人页面的邀请按钮点击事件监听器
 */
final class InviteMucClickListener implements View.OnClickListener {
	final SelectContactActivity activity;
	InviteMucClickListener(SelectContactActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if (activity.selectedUsernames.isEmpty()) {
			Toast.makeText(activity.context, "未选择联系人~~~", Toast.LENGTH_SHORT).show();
			return;
		}
		// Two online checks run in turn: the session's network flag here, then the XMPP connection
		// below. Either one failing shows the same not-connected toast and leaves the picker open.
		if (!activity.userSession.isNetworkAvailable()) {
			Toast.makeText(activity.context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			return;
		}
		XmppManager xmppMgr = XmppManager.getInstance();
		if (xmppMgr.isOnline()) {
			ProgressDialog progressDialog = ProgressDialog.show(activity.context, "", "正在发送，请稍后...", true, true);
			progressDialog.show();
			Message msg = null;
			for (String username : (List<String>) activity.selectedUsernames) {
				Logger.logDebug("SelectContactActivity", "username="+username);
				msg = new Message(XmppManager.buildUserJid(username), Message.Type.chat);
				msg.setProperty("type", "event");
				msg.setProperty("eventType", "inviteJoinMuc");
				msg.setProperty("mucid", activity.mucId);
				msg.setProperty("mucowner", activity.mucOwner);
				msg.setProperty("mucname", activity.mucName);
				msg.setProperty("nickname", activity.userSession.getNickname());
				msg.setProperty("avatar", activity.userSession.getAvatar());
				msg.setBody("无");
				xmppMgr.submitCallback(new XmppPacketSendTask(msg));
			}
			// The dialog is dismissed in the same click, once every message has been handed to the
			// XMPP manager's submitCallback.
			progressDialog.dismiss();
			
			Toast.makeText(activity.context, "邀请已发送~~~", Toast.LENGTH_SHORT).show();
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			activity.finish();
		} else {
			Toast.makeText(activity.context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		}
	}

}
