/*
 * Holds one row of the USER_MUC_ROOM table as a Serializable bean with twenty-two boxed fields, so
 * each column can be null. UserMucRoomDao creates instances through the full constructor or
 * refills them through the setters, and reads them through the getters. The field order here
 * matches the column order 0 to 21 that the DAO uses.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table USER_MUC_ROOM.
 */
public class UserMucRoom implements Serializable {

	/**
	 * Fixed so that serialized instances still deserialize after recompiling; changing it breaks
	 * reading of earlier serialized data.
	 */
	private static final long serialVersionUID = 735371271241964585L;

	/**
	 * Row key, stored in _id; it stays null until the DAO inserts the row and writes back the
	 * assigned row id.
	 */
	private Long id;
	private String owner;
	private String mucid;
	private String name;
	private String mucowner;
	private String avatar;
	private String description;
	private String category;
	private String location;
	private String remark;
	private String roompassword;
	/**
	 * Short, Integer and Double fields map to INTEGER or REAL columns; a null field is written as
	 * SQL NULL rather than 0.
	 */
	private Short isprivate;
	private Short type;
	private Short status;
	private Double lat;
	private Double lon;
	private Integer level;
	private Integer memberlimit;
	private Integer members;
	private Integer sortnum;
	/**
	 * Both dates are kept in the table as milliseconds since the epoch.
	 */
	private Date addTime;
	private Date updateTime;

	public UserMucRoom() {
	}

	/**
	 * Sets only the key and leaves every other field null.
	 */
	public UserMucRoom(Long id) {
		this.id = id;
	}

	/**
	 * Argument order must follow the DAO's column order because UserMucRoomDao.readEntity passes
	 * cursor values positionally. With ten String parameters in a row, a swapped pair still
	 * compiles but puts values into the wrong fields.
	 */
	public UserMucRoom(Long id, String owner, String mucid, String name, String mucowner, String avatar, String description, String category, String location, String remark, String roompassword, Short isprivate, Short type, Short status, Double lat, Double lon, Integer level, Integer memberlimit, Integer members, Integer sortnum, Date addTime, Date updateTime) {
		this.id = id;
		this.owner = owner;
		this.mucid = mucid;
		this.name = name;
		this.mucowner = mucowner;
		this.avatar = avatar;
		this.description = description;
		this.category = category;
		this.location = location;
		this.remark = remark;
		this.roompassword = roompassword;
		this.isprivate = isprivate;
		this.type = type;
		this.status = status;
		this.lat = lat;
		this.lon = lon;
		this.level = level;
		this.memberlimit = memberlimit;
		this.members = members;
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

	public String getMucid() {
		return mucid;
	}

	public void setMucid(String mucid) {
		this.mucid = mucid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMucowner() {
		return mucowner;
	}

	public void setMucowner(String mucowner) {
		this.mucowner = mucowner;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRoompassword() {
		return roompassword;
	}

	public void setRoompassword(String roompassword) {
		this.roompassword = roompassword;
	}

	public Short getIsprivate() {
		return isprivate;
	}

	public void setIsprivate(Short isprivate) {
		this.isprivate = isprivate;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getMemberlimit() {
		return memberlimit;
	}

	public void setMemberlimit(Integer memberlimit) {
		this.memberlimit = memberlimit;
	}

	public Integer getMembers() {
		return members;
	}

	public void setMembers(Integer members) {
		this.members = members;
	}

	public Integer getSortnum() {
		return sortnum;
	}

	public void setSortnum(Integer sortnum) {
		this.sortnum = sortnum;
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
