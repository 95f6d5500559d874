/*
 * Plain holder that pairs a travel type string with an ordered list of MPlanDetail route entries.
 * The list starts out empty, and both the two-argument constructor and the setter replace it with
 * the caller's list reference.
 */
package com.zaldenia.wisdomfh.db;

import java.util.ArrayList;

public class MPlan {

	public MPlan() {
	}

	public MPlan(String travel_type, ArrayList<MPlanDetail> route_detail) {
		this.travel_type = travel_type;
		this.route_detail = route_detail;
	}

	private String travel_type;

	private ArrayList<MPlanDetail> route_detail = new ArrayList<MPlanDetail>();

	public String getTravel_type() {
		return travel_type;
	}

	public void setTravel_type(String travel_type) {
		this.travel_type = travel_type;
	}

	public ArrayList<MPlanDetail> getRoute_detail() {
		return route_detail;
	}

	public void setRoute_detail(ArrayList<MPlanDetail> route_detail) {
		this.route_detail = route_detail;
	}

}
