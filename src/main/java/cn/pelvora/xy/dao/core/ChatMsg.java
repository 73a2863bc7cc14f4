/*
 * A plain serializable record of one chat message, holding eighteen nullable fields that
 * ChatMsgDao copies to and from the CHAT_MSG table. Each field uses a wrapper type, so null can
 * stand for an empty database column. The all-fields constructor takes its arguments in the
 * table's column order, and ChatMsgDao.readEntity depends on that order when it builds an instance
 * from a cursor row. The getters and setters only read and write the fields, with no checks.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

public class ChatMsg implements Serializable {

	/**
	 * Keeping this value fixed lets Java serialization read ChatMsg objects written before a
	 * compatible field change; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2994718019206781996L;
	
	/**
	 * Null until the row is inserted; ChatMsgDao.updateKeyAfterInsert then sets it to the SQLite
	 * row id.
	 */
	private Long id;
	private String msgid;
	private String owner;
	private String username;
	private Short type;
	private String msg;
	
	private String url;
	private String localuri;
	private Short downstatus;
	private Short flag;
	
	private Short status;
	private Integer retry;
	private Short target;
	private Integer second;
	
	private Double lat;
	private Double lon;
	private Float scale;
	private Date msgtime;

	public ChatMsg() {
	}

	public ChatMsg(Long id) {
		this.id = id;
	}

	/**
	 * Parameters follow the column order 0 to 17 used by ChatMsgDao, so adding or reordering a
	 * field means changing this signature and readEntity together.
	 */
	public ChatMsg(Long id,String msgid, String owner, String username, Short type, String msg,
			String url,String localuri, Short downstatus,Short flag, Short status,Integer retry,
			Short target,Integer second,Double lat,Double lon,Float scale, Date msgtime) {
		this.id = id;
		this.msgid = msgid;
		this.owner = owner;
		this.username = username;
		this.type = type;
		this.msg = msg;
		
		this.url = url;
		this.localuri = localuri;
		this.downstatus = downstatus;
		this.flag = flag;
		
		this.status = status;
		this.retry = retry;
		this.target = target;
		this.second = second;
		
		this.lat = lat;
		this.lon = lon;
		this.scale = scale;
		this.msgtime = msgtime;
	}

	public Short getDownstatus() {
		return downstatus;
	}

	public Short getFlag() {
		return flag;
	}

	public Long getId() {
		return id;
	}

	public Double getLat() {
		return lat;
	}

	public String getLocaluri() {
		return localuri;
	}

	public Double getLon() {
		return lon;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgid() {
		return msgid;
	}

	public Date getMsgtime() {
		return msgtime;
	}

	public String getOwner() {
		return owner;
	}

	public Integer getRetry() {
		return retry;
	}

	public Float getScale() {
		return scale;
	}

	public Integer getSecond() {
		return second;
	}

	public Short getStatus() {
		return status;
	}

	public Short getTarget() {
		return target;
	}

	public Short getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public void setDownstatus(Short downstatus) {
		this.downstatus = downstatus;
	}

	public void setFlag(Short flag) {
		this.flag = flag;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLocaluri(String localuri) {
		this.localuri = localuri;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsgtime(Date msgtime) {
		this.msgtime = msgtime;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setRetry(Integer retry) {
		this.retry = retry;
	}

	public void setScale(Float scale) {
		this.scale = scale;
	}

	public void setSecond(Integer second) {
		this.second = second;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public void setTarget(Short target) {
		this.target = target;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	
}
