package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. LocationClient uses the GPS switch and the
 * interval; the coordinate type, product name and priority are kept only for the caller.
 */
public class LocationClientOption {

	public static final int GpsFirst = 1;

	boolean openGps;
	int scanSpan = 1000;
	String coorType;
	String prodName;
	int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
