/*
 * Carries one GROUP_CHAT_MSG row as sixteen nullable fields that GroupChatMsgDao reads and fills,
 * with no logic beyond getters and setters. Every field is an object type so a NULL column can be
 * held as null.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table GROUP_CHAT_MSG.
 */
public class GroupChatMsg implements Serializable {

	/**
	 * A fixed serialVersionUID means Java serialization does not derive the stream id from the
	 * class shape. Instances written before a field change still carry the same id.
	 */
	private static final long serialVersionUID = 3320126030974835292L;

	/**
	 * Key mapped to "_id". It stays null until the DAO loads it from a cursor or sets it in
	 * updateKeyAfterInsert after an insert.
	 */
	private Long id;
	private String msgid;
	private String owner;
	private String mucid;
	private String username;
	private String nickname;
	private String avatar;
	private Short type;
	private String msg;
	private String url;
	private String localuri;
	private Short downstatus;
	private Short flag;
	private Short status;
	private Integer second;
	/**
	 * Persisted as epoch milliseconds in the MSGTIME column.
	 */
	private Date msgtime;

	/**
	 * Leaves every field null; the DAO's in-place readEntity can then fill it.
	 */
	public GroupChatMsg() {
	}

	/**
	 * Sets only the key and leaves all other fields null.
	 */
	public GroupChatMsg(Long id) {
		this.id = id;
	}

	/**
	 * GroupChatMsgDao.readEntity passes all sixteen columns positionally in exactly this order.
	 * Swapping two String parameters would still compile, but it would silently swap their data.
	 */
	public GroupChatMsg(Long id, String msgid, String owner, String mucid, String username, String nickname, String avatar, Short type, String msg, String url, String localuri, Short downstatus, Short flag, Short status, Integer second, Date msgtime) {
		this.id = id;
		this.msgid = msgid;
		this.owner = owner;
		this.mucid = mucid;
		this.username = username;
		this.nickname = nickname;
		this.avatar = avatar;
		this.type = type;
		this.msg = msg;
		this.url = url;
		this.localuri = localuri;
		this.downstatus = downstatus;
		this.flag = flag;
		this.status = status;
		this.second = second;
		this.msgtime = msgtime;
	}

	public Long getId() {
		return id;
	}

	/**
	 * The DAO calls this after an insert with the row id SQLite assigned.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getMucid() {
		return mucid;
	}

	public void setMucid(String mucid) {
		this.mucid = mucid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocaluri() {
		return localuri;
	}

	public void setLocaluri(String localuri) {
		this.localuri = localuri;
	}

	public Short getDownstatus() {
		return downstatus;
	}

	public void setDownstatus(Short downstatus) {
		this.downstatus = downstatus;
	}

	public Short getFlag() {
		return flag;
	}

	public void setFlag(Short flag) {
		this.flag = flag;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Integer getSecond() {
		return second;
	}

	public void setSecond(Integer second) {
		this.second = second;
	}

	public Date getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(Date msgtime) {
		this.msgtime = msgtime;
	}
}
