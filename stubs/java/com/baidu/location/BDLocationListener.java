package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: told of each fix LocationClient hands on.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
