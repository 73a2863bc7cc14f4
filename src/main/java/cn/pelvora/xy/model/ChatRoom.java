/*
 * Serializable chat room record built from a server JSON object by its constructor, with getters
 * for the id, name, avatar, description and user counts.
 */
package cn.pelvora.xy.model;

import cn.pelvora.xy.util.ParseUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatRoom implements Serializable {
	private Long mucId;
	private String name;
	private String owner;
	private String avatar;
	private Date createTime;
	private int level;
	private String description;
	private int userCount;
	private int maxUsers;
	private short type;
	private String category;
	private String locationLabel;

	public ChatRoom() {
	}

	/**
	 * The keys mucid, name, mucowner, usercount and maxusers are read unconditionally, so a
	 * missing one makes the getter throw JSONException. Every other key is skipped when it is
	 * absent or JSON null, which leaves its field at null or zero.
	 */
	public ChatRoom(JSONObject jo) throws JSONException {
		mucId = jo.getLong("mucid");
		name = jo.getString("name");
		owner = jo.getString("mucowner");
		if (!jo.isNull("avatar")) {
			avatar = jo.getString("avatar");
		}
		if (!jo.isNull("createtime")) {
			createTime = ParseUtil.parseDate(jo.getString("createtime"),
					"yyyy-MM-dd HH:mm:ss");
		}
		if (!jo.isNull("level")) {
			level = jo.getInt("level");
		}
		if (!jo.isNull("description")) {
			description = jo.getString("description");
		}
		userCount = jo.getInt("usercount");
		maxUsers = jo.getInt("maxusers");
		if (!jo.isNull("type")) {
			// The int is narrowed to short, so values above 32767 wrap around.
			type = (short) jo.getInt("type");
		}
		if (!jo.isNull("category")) {
			category = jo.getString("category");
		}
		if (!jo.isNull("locationlabel")) {
			locationLabel = jo.getString("locationlabel");
		}
	}

	public int getUserCount() {
		return userCount;
	}

	public Long getMucId() {
		return mucId;
	}

	public String getDescription() {
		return description;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}
}
