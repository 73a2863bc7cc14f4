/*
 * Serializable bean for a user's profile summary, filled entirely through setters because it has
 * no JSON constructor.
 */
package cn.pelvora.xy.model;

import java.io.Serializable;

public final class ProfileSummary implements Serializable {
	/**
	 * Boxed, so it stays null until setId is called.
	 */
	private Long id;
	private String nickname;
	/**
	 * gender and level default to 0, and the string fields to null, until their setters run.
	 */
	private int gender;
	private String avatar;
	private String location;
	private String signature;
	private String city;
	private int level;

	public Long getId() {
		return id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLevel() {
		return level;
	}

	public String getCity() {
		return city;
	}

	public int getGender() {
		return gender;
	}
	
}
