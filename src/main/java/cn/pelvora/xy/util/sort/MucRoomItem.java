package cn.pelvora.xy.util.sort;

import cn.pelvora.xy.dao.core.UserMucRoom;

/**
 * 提供给ListView显示用的一个类似包装类[UserMucRoom]的封装
 */
public final class MucRoomItem {

	private UserMucRoom room;
	/**
	 * name is the sort key used by MucRoomComparator and must be non-null when sorting. title
	 * plays no part in ordering.
	 */
	private String name;
	private String title;

	/**
	 * @return the room
	 */
	public final UserMucRoom getRoom() {
		return room;
	}

	/**
	 * @param room the room to set
	 */
	public final void setRoom(UserMucRoom room) {
		this.room = room;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}
}
