/*
 * Background thread that delivers one stored group chat message to its room and records the
 * outcome. run checks the network, logs in again from saved credentials when the connection is
 * logged out and offline, then calls sendMessage. sendMessage builds a groupchat packet and
 * uploads any image or zipped voice file first, putting the returned file URL on the packet. It
 * then sends the packet if online. Each outcome updates the message in ChatRepository and
 * broadcasts mucmsg_send_ok or mucmsg_send_fail with the message id. Status is 1 when sent and 3
 * on failure. Afterwards the id is removed from MainApplication.pendingReplies.
 */
package cn.pelvora.xy.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.ZipUtils;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public final class MucSendTask extends Thread {
	/**
	 * Used only to send the result broadcasts.
	 */
	private Context context;
	private GroupChatMsg groupMsg;
	private AppPreferences account;

	public MucSendTask(Context context, GroupChatMsg groupMsg) {
		this.context = context;
		this.groupMsg = groupMsg;
		this.account = AppPreferences.getInstance(MainApplication.getInstance());
	}
	
	/**
	 * Zips the file at localUri into the temp directory and uploads the zip, returning the
	 * server's JSON or an object with success false. Example: a file named clip.amr is zipped to
	 * the temp path followed by clip.amr.zip. Every local failure yields success false, including
	 * a missing path, a missing file or an exception while zipping or uploading, so the caller can
	 * read that key.
	 */
	private JSONObject uploadZipped(String localUri) throws JSONException {
		JSONObject jo = new JSONObject();
		
		ArrayList paramsList = new ArrayList();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("name", "userid");
		param.put("value", account.getUserId());
		paramsList.add(param);
		
		if (!TextUtils.isEmpty(localUri)) {
			File fp = new File(localUri);
			if (fp.exists()) {
				String zipath = MainApplication.getInstance().storageDirs.getTempPath()+fp.getName()+".zip";
				try {
					ZipUtils.zipFile(zipath, fp.getAbsolutePath());
					fp = new File(zipath);
					if (fp.exists()) {
						String result = UserApi.uploadChatFile(paramsList, fp);
						if (TextUtils.isEmpty(result))
							jo.put("success", false);
						else
							jo = new JSONObject(result);
					} else 
						jo.put("success", false);
				} catch (Exception e) {
					e.printStackTrace();
					jo.put("success", false);
				}
			} else
				jo.put("success", false);
		} else
			jo.put("success", false);
		
		return jo;
	}

	private void sendMessage() {
		try {
			Message message = new Message(XmppManager.buildRoomJid(groupMsg.getMucid()), Message.Type.groupchat);
			message.setBody(groupMsg.getMsg());
			
			// Type 1 is sent as text, 2 as an uploaded image and 3 as an uploaded voice clip. Any
			// other type goes out with only its body and no type property.
			if (groupMsg.getType()==1) {
				message.setProperty("type", "text");
			} else if (groupMsg.getType()==2) {
				String localUri = groupMsg.getLocaluri();
				JSONObject jresult = new JSONObject();
				ArrayList paramsList = new ArrayList();

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("name", "userid");
				param.put("value", account.getUserId());
				paramsList.add(param);
				Logger.logDebug(getName(), "localUri="+localUri);
				if (!TextUtils.isEmpty(localUri)) {
					File fp = new File(localUri);
					if (fp.exists()) {
						String result = UserApi.uploadChatImage(paramsList, fp);
						Logger.logDebug(getName(), "result="+result);
						if (TextUtils.isEmpty(result))
							jresult.put("success", false);
						else
							jresult = new JSONObject(result);
					} else 
						jresult.put("success", false);
				} else
					jresult.put("success", false);
				
				Logger.logDebug("XmppMucSendTask", "jresult="+jresult.getBoolean("success"));
				
				// An upload failure marks the message failed and returns before anything is sent.
				// The finally block still clears the pending entry.
				if (!jresult.getBoolean("success")) {
					groupMsg.setStatus((short)3);
					ChatRepository.updateGroupChatMessage(groupMsg);
					Intent it = new Intent();
					it.setAction("cn.pelvora.xy.chat.mucmsg_send_fail");
					it.putExtra("msgid", groupMsg.getId());
					context.sendBroadcast(it);
					return;
				} else {
					// The server reply must carry a file key. If it is absent, the exception goes
					// to the outer catch, which marks the message failed.
					groupMsg.setUrl(jresult.getString("file"));
					message.setProperty("type", "image");
					message.setProperty("resurl", groupMsg.getUrl());
				}
			} else if (groupMsg.getType()==3) {
				JSONObject jresult = uploadZipped(groupMsg.getLocaluri());
				if (!jresult.getBoolean("success")) {
					groupMsg.setStatus((short)3);
					ChatRepository.updateGroupChatMessage(groupMsg);
					Intent it = new Intent();
					it.setAction("cn.pelvora.xy.chat.mucmsg_send_fail");
					it.putExtra("msgid", groupMsg.getId());
					context.sendBroadcast(it);
					return;
				} else {
					groupMsg.setUrl(jresult.getString("file"));
					message.setProperty("type", "voice");
					message.setProperty("resurl", groupMsg.getUrl());
					message.setProperty("second", groupMsg.getSecond());
				}
			}
			
			// Online state is checked again after any upload. The packet id is stored as msgid
			// only after a send call that did not throw.
			if (XmppManager.getInstance().isOnline()) {
				XmppManager.getInstance().sendMessage(message);
				Logger.logDebug("XmppMucSendTask", "message.getPacketID="+message.getPacketID());
				
				groupMsg.setStatus((short)1);
				groupMsg.setMsgid(message.getPacketID());
				ChatRepository.updateGroupChatMessage(groupMsg);
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.mucmsg_send_ok");
				it.putExtra("msgid", groupMsg.getId());
				context.sendBroadcast(it);
			} else {
				groupMsg.setStatus((short)3);
				ChatRepository.updateGroupChatMessage(groupMsg);
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.mucmsg_send_fail");
				it.putExtra("msgid", groupMsg.getId());
				context.sendBroadcast(it);
			}

		} catch (Exception e) {
			e.printStackTrace();
			groupMsg.setStatus((short)3);
			ChatRepository.updateGroupChatMessage(groupMsg);
			Intent it = new Intent();
			it.setAction("cn.pelvora.xy.chat.mucmsg_send_fail");
			it.putExtra("msgid", groupMsg.getId());
			context.sendBroadcast(it);
		} finally {
			// Runs on every path through sendMessage, including the early returns, so no attempt
			// leaves the id in pendingReplies.
			MainApplication.getInstance().pendingReplies.remove(groupMsg.getId());
		}
	}

	@Override
	public final void run() {
		try {
			// With no network, the message is failed here and removed from pendingReplies
			// directly, because sendMessage and its finally block are not reached.
			if (!account.isNetworkAvailable()) {
				groupMsg.setStatus((short)3);
				ChatRepository.updateGroupChatMessage(groupMsg);
				MainApplication.getInstance().pendingReplies.remove(groupMsg.getId());
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.mucmsg_send_fail");
				it.putExtra("msgid", groupMsg.getId());
				context.sendBroadcast(it);
			} else if (XmppManager.getInstance().getState()==XmppManager.STATE_LOGGED_OUT && !XmppManager.getInstance().isOnline() && account.isHasLogin()) {
				XmppManager.getInstance().login(account.getUserId(), new PasswordCipher(CoreTool.getString(6)).decrypt(account.getUserPwd()));
				sendMessage();
			} else
				sendMessage();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
