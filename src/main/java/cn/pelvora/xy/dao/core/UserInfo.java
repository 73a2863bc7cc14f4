/*
 * Holds one row of the USER_INFO table as a plain bean whose boxed fields let every column be
 * null. UserInfoDao builds instances through the seven-argument constructor or the setters, and
 * reads them back through the getters. It is Serializable, so whole instances can be passed
 * between components.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table USER_INFO.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompiling; changing it makes
	 * earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 485779950461562156L;

	private Long id;
	private String username;
	private String nickname;
	private String avatar;
	private Short type;
	private Date addTime;
	private Date updateTime;

	public UserInfo() {
	}

	public UserInfo(Long id) {
		this.id = id;
	}

	/**
	 * Argument order matches the column order 0 to 6 that UserInfoDao.readEntity passes
	 * positionally, so swapping two String arguments would silently swap those columns.
	 */
	public UserInfo(Long id, String username, String nickname, String avatar, Short type, Date addTime, Date updateTime) {
		this.id = id;
		this.username = username;
		this.nickname = nickname;
		this.avatar = avatar;
		this.type = type;
		this.addTime = addTime;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Date getAddTime() {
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
