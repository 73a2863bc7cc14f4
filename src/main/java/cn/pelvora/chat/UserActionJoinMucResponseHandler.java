/*
 * Handles the server reply to joining a group from a user action detail. On success it copies the
 * returned room into a UserMucRoom owned by the current user and stores it locally. It then
 * broadcasts the muc.join action and submits a JoinMucTask to the XMPP manager. Storing comes
 * first, so the broadcast and the task both follow a saved room.
 */
package cn.pelvora.chat;

import android.content.Intent;

import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.JoinMucTask;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class UserActionJoinMucResponseHandler extends JsonHttpResponseHandler {
	final UserActionDetailActivity activity;
	private final String mucId;
	UserActionJoinMucResponseHandler(UserActionDetailActivity activity, String mucId) {
		this.activity = activity;
		this.mucId = mucId;
	}
	
	public final void onSuccess(JSONObject jresult) {
		try {
			Logger.logDebug("UserActionDetailActivity", "joinMuc jresult="+jresult);
			// The has check guards against a missing success key; without a true success, nothing
			// is saved.
			if (jresult.has("success") && jresult.getBoolean("success") == true) {
				JSONObject mucroom = jresult.getJSONObject("mucroom");
				// Room password, isprivate, maxusers, usercount, mucowner and name are read
				// without checks. A missing one throws JSONException, and the catch below drops
				// the whole join before anything is stored.
				String roomPassword = mucroom.getString("roompassword");
				
				UserMucRoom userMucRoom = new UserMucRoom();
				userMucRoom.setOwner(activity.userSession.getUserId());
				if (mucroom.has("createtime")) {
					userMucRoom.setAddTime(ParseUtil.parseDate(mucroom.getString("createtime"), "yyyy-MM-dd HH:mm:ss"));
				}
				if (!mucroom.isNull("avatar")) {
					userMucRoom.setAvatar(mucroom.getString("avatar"));
				}
				if (!mucroom.isNull("category")) {
					userMucRoom.setCategory(mucroom.getString("category"));
				}
				if (!mucroom.isNull("description")) {
					userMucRoom.setDescription(mucroom.getString("description"));
				}
				userMucRoom.setIsprivate((short)mucroom.getInt("isprivate"));
				if (!mucroom.isNull("lat")) {
					userMucRoom.setLat(mucroom.getDouble("lat"));
				}
				if (!mucroom.isNull("lon")) {
					userMucRoom.setLon(mucroom.getDouble("lon"));
				}
				// Level, sort number and status get fixed values. The mucid comes from the
				// constructor, not from the reply.
				userMucRoom.setLevel(1);
				if (!mucroom.isNull("location")) {
					userMucRoom.setLocation(mucroom.getString("location"));
				}
				userMucRoom.setMemberlimit(mucroom.getInt("maxusers"));
				userMucRoom.setMembers(mucroom.getInt("usercount"));
				userMucRoom.setMucid(this.mucId);
				userMucRoom.setMucowner(mucroom.getString("mucowner"));
				userMucRoom.setName(mucroom.getString("name"));
				userMucRoom.setRemark("");
				userMucRoom.setRoompassword(roomPassword);
				userMucRoom.setSortnum(1);
				userMucRoom.setStatus((short) 1);
				if (!mucroom.isNull("type")) {
					userMucRoom.setType((short)mucroom.getInt("type"));
				}
				userMucRoom.setUpdateTime(new Date());
				
				ChatRepository.saveUserMucRoom(userMucRoom);
				// 发送加入群聊广播
				activity.sendBroadcast(new Intent("cn.pelvora.xy.muc.join"));
				XmppManager xmppMgr = XmppManager.getInstance();
				JoinMucTask joinMucTask = new JoinMucTask(userMucRoom);
				xmppMgr.submitCallback(joinMucTask);
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; other exceptions from the repository or the task
			// submission leave onSuccess.
			e.printStackTrace();
		}
	}
	public final void onFailure(Throwable exception, String result) {
		Logger.logDebug("UserActionDetailActivity", "onFailure exception="+exception+" result="+result);
	}
	public final void onFailure(Throwable exception, JSONObject jresult) {
	}
}
