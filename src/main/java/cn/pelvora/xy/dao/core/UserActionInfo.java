/*
 * Carries one USER_ACTION_INFO row as thirteen nullable fields that UserActionInfoDao reads and
 * writes, with only getters and setters. Object types let each field hold null for a NULL column.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table USER_ACTION_INFO.
 */
public class UserActionInfo implements Serializable {

	/**
	 * A fixed serialVersionUID means Java serialization does not compute the stream id from the
	 * class shape.
	 */
	private static final long serialVersionUID = 865222529906059946L;

	/**
	 * Key mapped to "_id". It is null until loaded from a cursor or set by the DAO after an
	 * insert.
	 */
	private Long id;
	private String owner;
	private String fromuser;
	private String fromnick;
	private String fromavatar;
	private Short type;
	private Short flag;
	private String content;
	private String mucid;
	private String mucname;
	private String mucowner;
	private String mucpassword;
	/**
	 * Kept as epoch milliseconds in the CREATETIME column.
	 */
	private Date createtime;

	public UserActionInfo() {
	}

	/**
	 * Sets only the key; the other twelve fields stay null.
	 */
	public UserActionInfo(Long id) {
		this.id = id;
	}

	/**
	 * UserActionInfoDao.readEntity supplies all thirteen columns positionally in this order.
	 * Swapping two String parameters compiles but swaps their stored values.
	 */
	public UserActionInfo(Long id, String owner, String fromuser, String fromnick, String fromavatar, Short type, Short flag, String content, String mucid, String mucname, String mucowner, String mucpassword, Date createtime) {
		this.id = id;
		this.owner = owner;
		this.fromuser = fromuser;
		this.fromnick = fromnick;
		this.fromavatar = fromavatar;
		this.type = type;
		this.flag = flag;
		this.content = content;
		this.mucid = mucid;
		this.mucname = mucname;
		this.mucowner = mucowner;
		this.mucpassword = mucpassword;
		this.createtime = createtime;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Called by the DAO after an insert with the assigned row id.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public String getFromnick() {
		return fromnick;
	}

	public void setFromnick(String fromnick) {
		this.fromnick = fromnick;
	}

	public String getFromavatar() {
		return fromavatar;
	}

	public void setFromavatar(String fromavatar) {
		this.fromavatar = fromavatar;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Short getFlag() {
		return flag;
	}

	public void setFlag(Short flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMucid() {
		return mucid;
	}

	public void setMucid(String mucid) {
		this.mucid = mucid;
	}

	public String getMucname() {
		return mucname;
	}

	public void setMucname(String mucname) {
		this.mucname = mucname;
	}

	public String getMucowner() {
		return mucowner;
	}

	public void setMucowner(String mucowner) {
		this.mucowner = mucowner;
	}

	public String getMucpassword() {
		return mucpassword;
	}

	public void setMucpassword(String mucpassword) {
		this.mucpassword = mucpassword;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
