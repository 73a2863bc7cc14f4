/*
 * Handles the server's JSON reply to a group-chat creation request made from CreateMucActivity.
 * Every path first dismisses the progress dialog the caller passed in. When the reply's success
 * flag is true, it builds a UserMucRoom from the reply fields and saves it through ChatRepository.
 * It then broadcasts a creation intent, queues a CreateMucTask on the XMPP manager and closes the
 * screen. Every other outcome, including a parse exception, ends in the same failure toast.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.xmpp.XmppManager;
import cn.pelvora.xy.task.CreateMucTask;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Date;

import org.json.JSONObject;

final class CreateMucResponseHandler extends JsonHttpResponseHandler {
	
	/**
	 * This failure overload receives the response as text. Unlike the JSON overload, it also logs
	 * the exception and the raw body.
	 */
	@Override
	public void onFailure(Throwable e, String response) {
		this.dialog.dismiss();
		Toast.makeText(this.activity.activity, "创建失败~~", Toast.LENGTH_SHORT).show();
		Logger.logDebug("CreateMucActivity", "onFailure exception=" + e + " result=" + response);
	}
	
	final CreateMucActivity activity;
	private final ProgressDialog dialog;
	
	CreateMucResponseHandler(CreateMucActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		this.dialog.dismiss();
		Toast.makeText(this.activity.activity, "创建失败~~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jresult) {
		try {
			this.dialog.dismiss();
			if (jresult != null) {	
				Logger.logDebug("CreateMucActivity", "jresult=" + jresult);
				// A reply without a success key, or with success false, counts as a failure. The
				// getString, getInt and getDouble calls below throw if a field is missing, and the
				// catch turns that into the failure toast.
				if (jresult.has("success") && jresult.getBoolean("success")) {
					String mucid = jresult.getString("mucid");
					String roompassword = jresult.getString("roompassword");
					UserMucRoom room = new UserMucRoom();
					room.setOwner(this.activity.session.getUserId());
					if (jresult.has("createtime")) {
						// createtime is optional; when it is absent, the room's add time is left
						// unset.
						room.setAddTime(ParseUtil.parseDate(jresult.getString("createtime"), "yyyy-MM-dd HH:mm:ss"));
					}
					room.setAvatar(jresult.getString("avatar"));
					room.setCategory(jresult.getString("category"));
					room.setDescription(jresult.getString("description"));
					room.setIsprivate((short) jresult.getInt("isprivate"));
					room.setLat(jresult.getDouble("lat"));
					room.setLon(jresult.getDouble("lon"));
					// Level, member count, sort number and status are fixed starting values, not
					// read from the reply; the count starts at one member.
					room.setLevel(1);
					room.setLocation(jresult.getString("location"));
					room.setMemberlimit(jresult.getInt("maxusers"));
					room.setMembers(1);
					room.setMucid(mucid);
					room.setMucowner(jresult.getString("mucowner"));
					room.setName(jresult.getString("name"));
					room.setRemark("");
					room.setRoompassword(roompassword);
					room.setSortnum(1);
					room.setStatus((short) 0);
					room.setType((short) jresult.getInt("type"));
					room.setUpdateTime(new Date());
					// The room is saved and the create broadcast is sent before the XMPP task is
					// queued, and the mucid and roompassword from the reply go to that task.
					ChatRepository.saveUserMucRoom(room);
					this.activity.sendBroadcast(new Intent("cn.pelvora.xy.muc.create"));
					XmppManager.getInstance().submitCallback(new CreateMucTask(mucid, roompassword));
					this.activity.activity.finish();
					this.activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
				} else {
					Toast.makeText(this.activity.activity, "创建失败~~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this.activity.activity, "创建失败~~", Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity.activity, "创建失败~~", Toast.LENGTH_SHORT).show();
		}
	}
}
