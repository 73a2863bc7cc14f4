/*
 * Serializable comment record built from a server JSON object, exposing the author's id, nickname
 * and avatar, the text and the creation time.
 */
package cn.pelvora.xy.model;

import cn.pelvora.xy.util.ParseUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Comment implements Serializable {

	/**
	 * Parsed from JSON, but no getter exposes it.
	 */
	private long id;
	private String userId;
	private String nickname;
	private String avatar;
	private String content;
	private Date createTime;

	public Comment() {
	}

	/**
	 * Only id is required, and a missing id throws JSONException. Any other key that is absent or
	 * JSON null leaves its field null.
	 */
	public Comment(JSONObject jo) throws JSONException {
		id = jo.getLong("id");
		if (!jo.isNull("content")) {
			content = jo.getString("content");
		}
		if (!jo.isNull("avatar")) {
			avatar = jo.getString("avatar");
		}
		if (!jo.isNull("userid")) {
			userId = jo.getString("userid");
		}
		if (!jo.isNull("nickname")) {
			nickname = jo.getString("nickname");
		}
		if (!jo.isNull("createtime")) {
			createTime = ParseUtil.parseDate(jo.getString("createtime"),
					"yyyy-MM-dd HH:mm:ss");
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
