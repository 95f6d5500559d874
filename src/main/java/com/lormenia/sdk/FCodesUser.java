/*
 * Holds one user account's id, name, password, external id and modify time. The constructor fills
 * in empty strings, id 0 and the current time. The password has a setter but no getter here, and
 * the id and modify time have no setters.
 */
package com.lormenia.sdk;

import java.util.Date;

public class FCodesUser {

	protected int uid;
	protected String name;
	protected String pwd;
	protected String extraid;
	protected Date modifytime;
	protected boolean deleted;

	private static String TAG = "FCodesUser";
	
	public FCodesUser() {
		uid           = 0;
		name		  = "";
		pwd			  = "";
		extraid       = "";
		modifytime    = new Date();
		
		deleted       = false;
		
		FCodesLog.d(TAG, "FCodesUser()");
	}

	public int getId() {
		return uid;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String pwd) {
		this.pwd = pwd;
	}

	public String getExtraId() {
		return extraid;
	}
	
	public void setExtraId(String extraid) {
		this.extraid = extraid;
	}
	
	public Date getModifyTime() {
		return modifytime;
	}

	public String toString() {
	    return "(" + uid + ")" + name;
	}
}
