/*
 * Serializable record of a nearby user, built from server JSON plus the viewer's own coordinates.
 * It exposes profile fields, home and address parts, and a distance label computed once at
 * construction.
 */
package cn.pelvora.xy.model;

import cn.pelvora.xy.util.ParseUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyUser implements Serializable {
	private Long id;
	private String home1;
	private String home2;
	private String home3;
	private String addr1;
	private String addr2;
	private String addr3;
	private String userId;
	private String nickname;
	private String avatar;
	private int gender;
	private String distance;

	public NearbyUser() {
	}

	/**
	 * latitude and longitude are the viewer's position; they are used only to derive the distance
	 * and are not stored.
	 */
	public NearbyUser(JSONObject jo, double latitude, double longitude)
			throws JSONException {
		this.id = jo.getLong("id");
		if (!jo.isNull("avatar")) {
			this.avatar = jo.getString("avatar");
		}
		this.gender = jo.getInt("gender");
		this.userId = jo.getString("userid");
		if (!jo.isNull("addr1")) {
			this.addr1 = jo.getString("addr1");
		}
		if (!jo.isNull("addr2")) {
			this.addr2 = jo.getString("addr2");
		}
		if (!jo.isNull("addr3")) {
			this.addr3 = jo.getString("addr3");
		}
		if (!jo.isNull("home1")) {
			this.home1 = jo.getString("home1");
		}
		if (!jo.isNull("home2")) {
			this.home2 = jo.getString("home2");
		}
		if (!jo.isNull("home3")) {
			this.home3 = jo.getString("home3");
		}
		this.nickname = jo.getString("nickname");
		// Both coordinates default to 0, and a value that fails to parse as a double is swallowed
		// and stays 0.
		double lon = 0d;
		double lat = 0d;
		if (!jo.isNull("lon")) {
			try {
				lon = jo.getDouble("lon");
			} catch (Exception e) {
			}
		}
		if (!jo.isNull("lat")) {
			try {
				lat = jo.getDouble("lat");
			} catch (Exception e) {
			}
		}
		// Zero counts as unknown for any of the four coordinates, so a point exactly on the
		// equator or the prime meridian also yields an empty label.
		if (longitude == 0 || latitude == 0 || lon == 0 || lat == 0) {
			this.distance = "";
		} else {
			double dis = ParseUtil.distanceKm(lat, lon, latitude, longitude);
			// The kilometre value from ParseUtil is formatted to two decimals and given a suffix,
			// so a result formatted as 3.46 becomes 3.46km.
			this.distance = String.format("%skm",
					ParseUtil.formatTwoDecimals(dis));
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getHome1() {
		return home1;
	}

	public String getHome2() {
		return home2;
	}

	public String getHome3() {
		return home3;
	}

	public String getAddr1() {
		return addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public String getAddr3() {
		return addr3;
	}

	public int getGender() {
		return gender;
	}

	public String getDistance() {
		return distance;
	}
}
