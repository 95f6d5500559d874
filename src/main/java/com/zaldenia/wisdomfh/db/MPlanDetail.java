/*
 * Holds one leg of a plan: a spot name, the travel day, a count and a distance, all kept as
 * strings so nothing is parsed here, plus the list of places visited. Unlike MPlan, the space list
 * has no initializer, so it stays null after the no-argument constructor until setSpace is called.
 */
package com.zaldenia.wisdomfh.db;

import java.util.ArrayList;

public  class MPlanDetail {
	public MPlanDetail(){}
	
	/**
	 * The list argument is stored by reference and is not copied.
	 */
	public MPlanDetail(String spot_name,String travel_day,String space_num,String travel_km,ArrayList<MPlace>space){
		this.spot_name=spot_name;
		this.travel_day=travel_day;
		this.space_num=space_num;
		this.travel_km=travel_km;
		this.space=space;
	}
    private String spot_name;
    private String travel_day;
    private String space_num;
    private String travel_km;
    private ArrayList<MPlace> space;
	public String getSpot_name() {
		return spot_name;
	}
	public void setSpot_name(String spot_name) {
		this.spot_name = spot_name;
	}
	public String getTravel_day() {
		return travel_day;
	}
	public void setTravel_day(String travel_day) {
		this.travel_day = travel_day;
	}
	public String getSpace_num() {
		return space_num;
	}
	public void setSpace_num(String space_num) {
		this.space_num = space_num;
	}
	public String getTravel_km() {
		return travel_km;
	}
	public void setTravel_km(String travel_km) {
		this.travel_km = travel_km;
	}
	public ArrayList<MPlace> getSpace() {
		return space;
	}
	public void setSpace(ArrayList<MPlace> space) {
		this.space = space;
	}
}
