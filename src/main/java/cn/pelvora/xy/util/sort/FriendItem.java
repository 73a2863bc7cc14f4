package cn.pelvora.xy.util.sort;

import cn.pelvora.xy.dao.core.FriendInfo;

/**
 * 提供给ListView显示用的一个类似包装类[FriendInfo]的封装
 */
public final class FriendItem {

	/**
	 * Pairs a FriendInfo with name. name is the sort key FriendInfoComparator reads, so it must be
	 * non-null before sorting.
	 */
	private FriendInfo friendInfo;
	private String name;

	/**
	 * @return the friendInfo
	 */
	public final FriendInfo getFriendInfo() {
		return friendInfo;
	}

	/**
	 * @param friendInfo the friendInfo to set
	 */
	public final void setFriendInfo(final FriendInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}
}
