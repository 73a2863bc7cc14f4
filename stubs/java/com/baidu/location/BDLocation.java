// Stand-in for the Baidu location SDK's BDLocation (not on Maven): one position fix.
package com.baidu.location;

public class BDLocation {
	private int locType;
	private float radius;
	private double latitude;
	private double longitude;

	public BDLocation() {
	}

	public BDLocation(int locType, float radius, double latitude, double longitude) {
		this.locType = locType;
		this.radius = radius;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
