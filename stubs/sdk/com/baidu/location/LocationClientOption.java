package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location): what a LocationClient is asked for.
 */
public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		needAddress = isNeedAddress;
	}
}
