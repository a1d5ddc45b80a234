package com.baidu.location;

/**
 * Stand-in for Baidu location's callback, written for this app: receives each location.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
