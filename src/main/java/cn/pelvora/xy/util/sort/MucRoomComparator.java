/*
 * Orders MucRoomItem objects by name with the same rule as the friend comparator: "@" first, "#"
 * last, and all other names by String.compareTo. Non-MucRoomItem arguments throw
 * ClassCastException.
 */
package cn.pelvora.xy.util.sort;

import java.util.Comparator;

/**
 * 需要排序的数据比较器
 */
public final class MucRoomComparator implements Comparator {
	public MucRoomComparator() {
	}

	public final int compare(Object o1, Object o2) {
		MucRoomItem c1 = (MucRoomItem) o1;
		MucRoomItem c2 = (MucRoomItem) o2;

		if (c1.getName().equals(c2.getName())) return 0;
		if (!c1.getName().equals("@") && !c2.getName().equals("#")) {
			if (c1.getName().equals("#") || c2.getName().equals("@")) {
				return 1;
			} else {
				return c1.getName().compareTo(c2.getName());
			}
		} else {
			return -1;
		}
	}
}
