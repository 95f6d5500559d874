package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. LocationClient uses the GPS switch and the
 * interval; fixes come in the system's coordinates whatever type is asked for, and the product
 * name and priority change nothing.
 */
public class LocationClientOption {

	public static final int GpsFirst = 1;

	boolean openGps;
	int scanSpan = 1000;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
	}

	public void setPriority(int priority) {
	}
}
