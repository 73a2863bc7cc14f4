/*
 * Serializable entity for one COMPONENT_CACHE_INFO row: a key, a Short type code, a string value
 * and an update time, alongside a nullable row id.
 */
package cn.pelvora.xy.dao.base;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table COMPONENT_CACHE_INFO.
 */
public class ComponentCacheInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1156441651948481471L;

	private Long id;
	private String key;
	private Short type;
	/**
	 * The value is a plain string; any structure inside it is up to the code that writes and reads
	 * it.
	 */
	private String value;
	private Date updateTime;

	public ComponentCacheInfo() {
	}

	public ComponentCacheInfo(Long id) {
		this.id = id;
	}

	public ComponentCacheInfo(Long id, String key, Short type, String value, Date updateTime) {
		this.id = id;
		this.key = key;
		this.type = type;
		this.value = value;
		this.updateTime = updateTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
