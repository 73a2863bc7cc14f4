/*
 * Serializable entity for one BLACK_INFO row: a nullable row id, a username, a Short type code and
 * a creation time, all read and written by BlackInfoDao.
 */
package cn.pelvora.xy.dao.base;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table BLACK_INFO.
 */
public class BlackInfo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3375117755872990260L;

	private Long id;
	private String username;
	private Short type;
	private Date createtime;

	public BlackInfo() {
	}

	/**
	 * Key-only constructor; the other fields stay null.
	 */
	public BlackInfo(Long id) {
		this.id = id;
	}

	public BlackInfo(Long id, String username, Short type, Date createtime) {
		this.id = id;
		this.username = username;
		this.type = type;
		this.createtime = createtime;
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

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
