/*
 * Serializable data holder for a friend entry: owner and username strings, nickname, markname and
 * avatar text, a roster group name, two Short flags, a sort number, and add and update times.
 * Every field is a nullable wrapper or reference, and the accessors read and write the fields
 * directly with no checks.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table FRIEND_INFO.
 */
public class FriendInfo implements Serializable {

	/**
	 * A fixed serialization id; changing it makes previously serialized FriendInfo objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 2921916541865133416L;

	private Long id;
	private String owner;
	private String username;
	private String nickname;
	private String markname;
	private String avatar;
	private String rostergroupname;
	private Short type;
	private Short bindmobile;
	private Integer sortnum;
	private Date addTime;
	private Date updateTime;

	public FriendInfo() {
	}

	public FriendInfo(Long id) {
		this.id = id;
	}

	/**
	 * The argument order is id, owner, username, nickname, markname, avatar, rostergroupname,
	 * type, bindmobile, sortnum, addTime, updateTime; the runs of Strings and the two adjacent
	 * Shorts mean that swapping two of them still compiles.
	 */
	public FriendInfo(Long id, String owner, String username, String nickname, String markname, String avatar, String rostergroupname, Short type, Short bindmobile, Integer sortnum, Date addTime, Date updateTime) {
		this.id = id;
		this.owner = owner;
		this.username = username;
		this.nickname = nickname;
		this.markname = markname;
		this.avatar = avatar;
		this.rostergroupname = rostergroupname;
		this.type = type;
		this.bindmobile = bindmobile;
		this.sortnum = sortnum;
		this.addTime = addTime;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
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

	public String getMarkname() {
		return markname;
	}

	public void setMarkname(String markname) {
		this.markname = markname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRostergroupname() {
		return rostergroupname;
	}

	public void setRostergroupname(String rostergroupname) {
		this.rostergroupname = rostergroupname;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Short getBindmobile() {
		return bindmobile;
	}

	public void setBindmobile(Short bindmobile) {
		this.bindmobile = bindmobile;
	}

	public Integer getSortnum() {
		return sortnum;
	}

	public void setSortnum(Integer sortnum) {
		this.sortnum = sortnum;
	}

	public Date getAddTime() {
		// Returns the stored Date itself, not a copy, so changing that Date also changes this
		// entity.
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
