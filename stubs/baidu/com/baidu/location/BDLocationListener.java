package com.baidu.location;

/**
 * Stand-in for the location SDK's listener (the location SDK is not served). LocationClient calls
 * it on the main thread with each fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
