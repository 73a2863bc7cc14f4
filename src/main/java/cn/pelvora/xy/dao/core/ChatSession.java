package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds one chat session's display and summary data. Every field is boxed, so any of them may be
 * null.
 */
public class ChatSession implements Serializable {

	/**
	 * The UID is fixed so that serialized instances stay readable after compatible field changes.
	 * Changing it breaks deserialization of forms written earlier.
	 */
	private static final long serialVersionUID = 2609629235915060535L;
	
	private Long id;
	private String owner;
	private String username;
	private Short target;
	private String nickname;
	private String markname;
	private String avatar;
	private Integer msgcount;
	private Integer unreadCount;

	private String lastMsg;
	private Date startTime;
	private Date lastMsgTime;
	private Integer sortnum;


	public ChatSession() {
	}

	/**
	 * Key-only instance. Every other field stays null.
	 */
	public ChatSession(Long id) {
		this.id = id;
	}

	/**
	 * The parameter unreadcount is stored in the field unreadCount. Callers must pass arguments in
	 * this exact order: owner and username come before target, and startTime comes before
	 * lastMsgTime.
	 */
	public ChatSession(Long id, String owner, String username, Short target, String nickname, String markname,
			String avatar,Integer msgcount,Integer unreadcount, String lastMsg,Date startTime,Date lastMsgTime, Integer sortnum) {
		this.id = id;
		this.owner = owner;
		this.username = username;
		this.target = target;
		this.nickname = nickname;
		this.markname = markname;
		this.avatar = avatar;
		this.msgcount = msgcount;
		this.unreadCount = unreadcount;
		this.lastMsg = lastMsg;
		this.startTime = startTime;
		this.lastMsgTime = lastMsgTime;
		this.sortnum = sortnum;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public Long getId() {
		return id;
	}

	public String getLastMsg() {
		return this.lastMsg;
	}
	
	public Date getLastMsgTime() {
		return this.lastMsgTime;
	}

	public String getMarkname() {
		return this.markname;
	}
	
	public Integer getMsgcount() {
		return msgcount;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getOwner() {
		return this.owner;
	}

	public Integer getSortnum() {
		return sortnum;
	}
	public Date getStartTime() {
		return startTime;
	}

	public Short getTarget() {
		return this.target;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public String getUsername() {
		return this.username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	
	public void setLastMsgTime(Date lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}


	public void setMarkname(String markname) {
		this.markname = markname;
	}
	
	public void setMsgcount(Integer msgcount) {
		this.msgcount = msgcount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setSortnum(Integer sortnum) {
		this.sortnum = sortnum;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setTarget(Short target) {
		this.target = target;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
