package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location): one position fix.
 */
public class BDLocation {
	/** A fix found through the network, the only kind the stand-in gives. */
	static final int TypeNetWorkLocation = 161;
	/** The location server failed. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Null unless the client's option asked for the address. */
	public String getCity() {
		return city;
	}
}
