/*
 * Background thread that pages through the server's list of rooms the user has joined and stores
 * each room not yet in the local database. run requests page 1, 2, 3 and onward through
 * UserApi.listJoinedRooms and hands each non-empty page to saveRooms. It stops at the first empty,
 * unparseable or unsuccessful response, or at one with no rooms. If at least one new row was
 * saved, it queues a MucRejoinTask through XmppManager so the new rooms get joined.
 */
package cn.pelvora.xy.task;

import android.content.Context;
import android.text.TextUtils;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.UserMucRoom;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MucRoomSyncTask extends Thread {

	private AppPreferences account;
	/**
	 * Current page number. It is reset to 1 at the start of each run and advanced after every page
	 * that yielded rooms.
	 */
	private int page = 1;

	public MucRoomSyncTask(Context context) {
		this.account = AppPreferences.getInstance(context);
	}
	
	/**
	 * Returns how many rooms were newly inserted. A room whose mucid already maps to a stored row
	 * with a positive id is skipped, not updated. Keys read without a has check, such as avatar,
	 * maxusers, mucid, name, roompassword, status and type, throw JSONException when absent; that
	 * leaves saveRooms and ends run in its outer catch, with no rejoin queued.
	 */
	private int saveRooms(JSONArray jarr) throws JSONException {
		int added = 0;
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject jobj = jarr.getJSONObject(i);
			UserMucRoom ur = new UserMucRoom();
			UserMucRoom oldUserMucRoom = ChatRepository.getUserMucRoom(jobj.getString("mucid"));
			if (oldUserMucRoom==null || oldUserMucRoom.getId()<=0) {
				ur.setOwner(account.getUserId());
				if (jobj.has("createtime"))
					ur.setAddTime(ParseUtil.parseDate(jobj.getString("createtime"), "yyyy-MM-dd HH:mm:ss"));
				ur.setAvatar(jobj.getString("avatar"));
				if (jobj.has("category"))
					ur.setCategory(jobj.getString("category"));
				if (jobj.has("description"))
					ur.setDescription(jobj.getString("description"));
				if (jobj.has("isprivate"))
					ur.setIsprivate((short)jobj.getInt("isprivate"));
				if (jobj.has("lat"))
					ur.setLat(jobj.getDouble("lat"));
				if (jobj.has("lon"))
					ur.setLon(jobj.getDouble("lon"));
				if (jobj.has("level"))
					ur.setLevel(jobj.getInt("level"));
				if (jobj.has("location"))
					ur.setLocation(jobj.getString("location"));
				ur.setMemberlimit(jobj.getInt("maxusers"));
				ur.setMembers(jobj.getInt("usercount"));
				ur.setMucid(jobj.getString("mucid"));
				ur.setMucowner(jobj.getString("mucowner"));
				ur.setName(jobj.getString("name"));
				ur.setRemark("");
				ur.setRoompassword(jobj.getString("roompassword"));
				ur.setSortnum(1);
				ur.setStatus((short)jobj.getInt("status"));
				ur.setType((short)jobj.getInt("type"));
				ur.setUpdateTime(new Date());
				
				// Only a positive row id counts as added, so an insert that reports no row does
				// not trigger the rejoin.
				long lrow = ChatRepository.saveUserMucRoom(ur);
				if (lrow>0)
					added++;
			}
		}
		return added;
	}

	@Override
	public final void run() {
		try {
			JSONObject jresult = null;
			int added = 0;
			page = 1;
			// fetch the joined rooms page by page until a failed or empty response
			while (true) {
				try {
					ArrayList paramsList = new ArrayList();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("name", "userid");
					param.put("value", account.getUserId());
					paramsList.add(param);
					HashMap<String, String> param2 = new HashMap<String, String>();
					param2.put("name", "page");
					param2.put("value", "" + page);
					paramsList.add(param2);
					
					String result = UserApi.listJoinedRooms(paramsList);
					Logger.logDebug("SyncMucsDataTask", "syncMucInfoFromWeb result="+result);
					if (!TextUtils.isEmpty(result)) {
						jresult = new JSONObject(result);
					} else
						jresult = null;
				} catch (JSONException e) {
					e.printStackTrace(); 
					jresult = null;
				}
				// Example: pages 1 and 2 return rooms and page 3 returns an empty mucrooms array.
				// Both pages are saved, and the loop breaks with page at 3.
				if (jresult!=null && jresult.has("success") && jresult.getBoolean("success")) {
					JSONArray jarr = jresult.getJSONArray("mucrooms");
					if (jarr!=null && jarr.length()>0) {
						added+=saveRooms(jarr);
						page++;
					} else
						break;
				} else
					break;
			}
			if (added>0) {
				XmppManager.getInstance().submitCallback(new MucRejoinTask());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
