/*
 * Pulls the user's friend list from the server page by page on a background thread and inserts
 * each friend not already stored locally. The pageNo field starts at 1 and advances after each
 * non-empty page. The loop stops at the first empty page, a missing or false success flag, an
 * empty response or a JSON parse error. Friends that already exist are skipped, never updated.
 */
package cn.pelvora.xy.task;

import android.content.Context;
import android.text.TextUtils;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.dao.core.FriendInfo;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表同步
 * 
 */
public final class FriendSyncTask extends Thread {
	private AppPreferences settings;
	/** 分页的页码 */
	private int pageNo = 1;

	public FriendSyncTask(Context context) {
		settings = AppPreferences.getInstance(context);
	}

	/**
	 * 保存好友信息
	 * 
	 * @param friends
	 * @throws JSONException
	 */
	private void saveFriends(JSONArray friends) throws JSONException {
		for (int i = 0; i < friends.length(); i++) {
			// getString throws JSONException for any missing field. That aborts the whole sync
			// through run's outer catch, and friends already saved from the page stay saved.
			JSONObject friend = friends.getJSONObject(i);
			FriendInfo friendInfo = new FriendInfo();
			// 先查询该好友信息是否已经存在，存在就不进行插入了
			FriendInfo temp = ChatRepository.getFriendInfo(friend
					.getString("userid"));
			// A friend counts as stored when a row exists with a positive id. Otherwise a new row
			// is built from the JSON, with createtime parsed in the form yyyy-MM-dd HH:mm:ss.
			if (temp == null || temp.getId() <= 0L) {
				friendInfo.setAddTime(ParseUtil.parseDate(
						friend.getString("createtime"), "yyyy-MM-dd HH:mm:ss"));
				friendInfo.setAvatar(friend.getString("avatar"));
				friendInfo.setMarkname(friend.getString("markname"));
				friendInfo.setNickname(friend.getString("nickname"));
				friendInfo.setOwner(settings.getUserId());
				friendInfo.setSortnum(0);
				friendInfo.setUsername(friend.getString("userid"));
				// Type 1 is given to names that XmppManager.isReservedName reports as reserved,
				// and type 2 to every other friend.
				if (XmppManager.getInstance().isReservedName(
						friend.getString("userid"))) {
					// 系统保留账号
					friendInfo.setType((short) 1);
				} else {
					// 用户好友
					friendInfo.setType((short) 2);
				}
				friendInfo.setUpdateTime(new Date());
				friendInfo.setRostergroupname("");
				friendInfo.setBindmobile((short) 0);
				ChatRepository.saveFriendInfo(friendInfo);
			}
		}
	}

	@Override
	public final void run() {
		// 解析失败时结束同步
		JSONObject jsonObject = null;
		try {
			while (true) {
				try {
					// Request parameters are name/value maps for userid and the current page, e.g.
					// page=3 on the third request.
					ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("name", "userid");
					param.put("value", settings.getUserId());
					params.add(param);

					param = new HashMap<String, String>();
					param.put("name", "page");
					param.put("value", "" + this.pageNo);
					params.add(param);

					String response = UserApi.listUserFriends(params);
					if (!TextUtils.isEmpty(response)) {
						jsonObject = new JSONObject(response);
					} else {
						jsonObject = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is treated like an empty response and ends the loop below.
					jsonObject = null;
				}
				// 直至jsonObject为空,或者查询为0才退出循环
				boolean done = (jsonObject != null
						&& jsonObject.has("success") && jsonObject
						.getBoolean("success"));
				if (done) {
					// getJSONArray throws if friends is absent, which ends the sync through the
					// outer catch.
					JSONArray friends = jsonObject.getJSONArray("friends");
					if (friends != null && friends.length() > 0) {
						saveFriends(friends);
						// The page advances only after a page is saved. For example, pages 1 and 2
						// with friends and an empty page 3 make three requests.
						this.pageNo++;
					} else {
						break;
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
