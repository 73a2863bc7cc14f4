/*
 * Background thread that delivers one stored one-to-one chat message and records the outcome. run
 * checks the network, tries a login from saved credentials when logged out and offline, and then
 * always calls sendMessage. sendMessage addresses a chat packet to the contact's JID and uploads
 * an image or zipped voice file first when the type needs one. It sends the packet if online. Each
 * result is written back through ChatRepository.updateChatMessage and broadcast as msg_send_ok or
 * msg_send_fail with the message id. Status is 1 when sent and 3 on failure. The id is then
 * dropped from MainApplication.pendingTasks, which UnsentChatResendTask checks before requeueing.
 */
package cn.pelvora.xy.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.ChatMsg;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.CoreTool;
import cn.pelvora.xy.util.PasswordCipher;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.ZipUtils;
import cn.pelvora.xy.xmpp.XmppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public final class XmppSendTask extends Thread {
	/**
	 * Used only to send the result broadcasts.
	 */
	private Context context;
	private ChatMsg chatMsg;
	private AppPreferences account;

	public XmppSendTask(Context context, ChatMsg chatMsg) {
		this.context = context;
		this.chatMsg = chatMsg;
		this.account = AppPreferences.getInstance(MainApplication.getInstance());
	}
	
	/**
	 * Zips the file at localUri into the temp directory and uploads the zip through
	 * UserApi.uploadChatFile. Example: voice.amr becomes the temp path followed by voice.amr.zip.
	 * An empty path, a missing source or zip file, an empty reply or any exception while zipping
	 * or uploading all return an object with success false, so the caller's getBoolean finds the
	 * key.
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
			Message message = new Message(XmppManager.buildUserJid(chatMsg.getUsername()), Message.Type.chat);
			message.setBody(chatMsg.getMsg());

			// Type 1 becomes a text packet, 2 an image with resurl, and 3 a voice packet with
			// resurl and second. Other types are sent with just the body.
			if (chatMsg.getType()==1) {
				message.setProperty("type", "text");
				
			} else if (chatMsg.getType()==2) {
				String localUri = chatMsg.getLocaluri();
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
				
				Logger.logDebug("XmppSendTask", "jresult="+jresult.getBoolean("success"));
				
				// A failed image upload ends the attempt here, with the message marked failed and
				// no packet sent. The finally block still removes the pending entry.
				if (!jresult.getBoolean("success")) {
					chatMsg.setStatus((short)3);
					ChatRepository.updateChatMessage(chatMsg);
					Intent it = new Intent();
					it.setAction("cn.pelvora.xy.chat.msg_send_fail");
					it.putExtra("msgid", chatMsg.getId());
					context.sendBroadcast(it);
					return;
				} else {
					// A successful reply without a file key throws here, and the outer catch then
					// marks the message failed.
					chatMsg.setUrl(jresult.getString("file"));
					message.setProperty("type", "image");
					message.setProperty("resurl", chatMsg.getUrl());
				}
			} else if (chatMsg.getType()==3) {
				JSONObject jresult = uploadZipped(chatMsg.getLocaluri());
				if (!jresult.getBoolean("success")) {
					chatMsg.setStatus((short)3);
					ChatRepository.updateChatMessage(chatMsg);
					Intent it = new Intent();
					it.setAction("cn.pelvora.xy.chat.msg_send_fail");
					it.putExtra("msgid", chatMsg.getId());
					context.sendBroadcast(it);
					return;
				} else {
					chatMsg.setUrl(jresult.getString("file"));
					message.setProperty("type", "voice");
					message.setProperty("resurl", chatMsg.getUrl());
					message.setProperty("second", chatMsg.getSecond());
				}
			}
			
			// The online check comes after uploading, so a connection lost meanwhile fails the
			// message rather than sending. The packet id becomes msgid only when sendMessage
			// returned normally.
			if (XmppManager.getInstance().isOnline()) {
				XmppManager.getInstance().sendMessage(message);
				
				chatMsg.setStatus((short)1);
				chatMsg.setMsgid(message.getPacketID());
				ChatRepository.updateChatMessage(chatMsg);
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.msg_send_ok");
				it.putExtra("msgid", chatMsg.getId());
				context.sendBroadcast(it);
			} else {
				chatMsg.setStatus((short)3);
				ChatRepository.updateChatMessage(chatMsg);
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.msg_send_fail");
				it.putExtra("msgid", chatMsg.getId());
				context.sendBroadcast(it);
			}

		} catch (Exception e) {
			e.printStackTrace();
			chatMsg.setStatus((short)3);
			ChatRepository.updateChatMessage(chatMsg);
			Intent it = new Intent();
			it.setAction("cn.pelvora.xy.chat.msg_send_fail");
			it.putExtra("msgid", chatMsg.getId());
			context.sendBroadcast(it);
		} finally {
			// Executed after every outcome, including the early returns on upload failure, so the
			// id is always released for a later resend.
			MainApplication.getInstance().pendingTasks.remove(chatMsg.getId());
		}
	}

	@Override
	public final void run() {
		try {
			// With no network, sendMessage is skipped, so this branch both fails the message and
			// clears pendingTasks itself.
			if (!account.isNetworkAvailable()) {
				chatMsg.setStatus((short)3);
				ChatRepository.updateChatMessage(chatMsg);
				MainApplication.getInstance().pendingTasks.remove(chatMsg.getId());
				Intent it = new Intent();
				it.setAction("cn.pelvora.xy.chat.msg_send_fail");
				it.putExtra("msgid", chatMsg.getId());
				context.sendBroadcast(it);
			} else if (XmppManager.getInstance().getState()==XmppManager.STATE_LOGGED_OUT && !XmppManager.getInstance().isOnline() && account.isHasLogin()) {
				try {
					XmppManager.getInstance().login(account.getUserId(), new PasswordCipher(CoreTool.getString(6)).decrypt(account.getUserPwd()));
				} catch (Exception e) {
					e.printStackTrace(); // 登录失败：sendMessage按未连接处理，标记为发送失败
				}
				sendMessage();
			} else
				sendMessage();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
