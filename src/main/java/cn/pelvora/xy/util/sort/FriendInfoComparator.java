/*
 * Orders FriendItem objects by name. The name "@" sorts first, "#" sorts last, and every other
 * name falls between them in String.compareTo order. Arguments are cast from Object, so any other
 * type throws ClassCastException, and a null name throws NullPointerException.
 */
package cn.pelvora.xy.util.sort;

import java.util.Comparator;

public final class FriendInfoComparator implements Comparator {
    public FriendInfoComparator() {
    }

    public final int compare(Object o1, Object o2) {
        FriendItem c1 = (FriendItem) o1;
        FriendItem c2 = (FriendItem) o2;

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
