/*
 * Carries only a nullable Long key for the single-column SYS_MSG table that SysMsgDao maps.
 */
package cn.pelvora.xy.dao.core;

import java.io.Serializable;

/**
 * Entity mapped to table SYS_MSG.
 */
public class SysMsg implements Serializable {

	private static final long serialVersionUID = 2765725796984704166L;

	private Long id;

	public SysMsg() {
	}

	public SysMsg(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
