/*
 * Serializable chat room member parsed from server JSON; only the user id, nickname and avatar
 * have getters.
 */
package cn.pelvora.xy.model;

import cn.pelvora.xy.util.ParseUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomMember implements Serializable {
	private Long id;
	private String userId;
	/**
	 * A string userId and a numeric uid are both kept, read from separate keys.
	 */
	private Long uid;
	private String nickname;
	private String avatar;
	private Date createTime;
	private Long mucId;

	public RoomMember() {
	}

	/**
	 * The keys id, userid and uid are required and throw JSONException when missing. The keys
	 * mucid, avatar, nickname and createtime are optional, so mucId may stay null.
	 */
	public RoomMember(JSONObject jo) throws JSONException {
		this.id = jo.getLong("id");
		if (!jo.isNull("avatar")) {
			this.avatar = jo.getString("avatar");
		}
		this.userId = jo.getString("userid");
		this.uid = jo.getLong("uid");
		if (!jo.isNull("nickname")) {
			this.nickname = jo.getString("nickname");
		}
		if (!jo.isNull("mucid")) {
			this.mucId = jo.getLong("mucid");
		}
		if (!jo.isNull("createtime")) {
			this.createTime = ParseUtil.parseDate(jo.getString("createtime"),
					"yyyy-MM-dd HH:mm:ss");
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

}
