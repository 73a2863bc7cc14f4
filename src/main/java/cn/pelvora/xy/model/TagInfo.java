/*
 * Mutable pair of a tag name and its count, set and read through plain accessors.
 */
package cn.pelvora.xy.model;

public final class TagInfo {
	private String name;
	private int count;

	public String getName() {
		return name;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
}
