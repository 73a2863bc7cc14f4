/*
 * Serializable feed post built from a server JSON object. It holds the author, text, optional
 * image URL and creation time, plus fav and comment counts that callers can update in place
 * through the setters.
 */
package cn.pelvora.xy.model;

import cn.pelvora.xy.util.ParseUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedItem implements Serializable {
	private long id;
	private String userId;
	private String nickname;
	private String avatar;
	private String content;
	private Date createTime;
	private int favs;
	private int comments;
	private short hasImg;
	private String imgUrl;

	public FeedItem() {
	}

	/**
	 * The keys id, comments, createtime, favs, hasimg and userid are required and throw
	 * JSONException when missing. The keys avatar, content, imgurl and nickname are skipped when
	 * absent or JSON null.
	 */
	public FeedItem(JSONObject jo) throws JSONException {
		id = jo.getLong("id");
		if (!jo.isNull("avatar")) {
			avatar = jo.getString("avatar");
		}
		comments = jo.getInt("comments");
		if (!jo.isNull("content")) {
			content = jo.getString("content");
		}
		createTime = ParseUtil.parseDate(jo.getString("createtime"),
				"yyyy-MM-dd HH:mm:ss");
		favs = jo.getInt("favs");
		// Narrowed to short and kept without a getter; callers read imgUrl instead.
		hasImg = (short) jo.getInt("hasimg");
		if (!jo.isNull("imgurl")) {
			imgUrl = jo.getString("imgurl");
		}
		if (!jo.isNull("nickname")) {
			nickname = jo.getString("nickname");
		}
		userId = jo.getString("userid");
	}

	public long getId() {
		return id;
	}

	public void setFavs(int favs) {
		this.favs = favs;
	}

	public String getUserId() {
		return userId;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getFavs() {
		return favs;
	}

	public int getComments() {
		return comments;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
