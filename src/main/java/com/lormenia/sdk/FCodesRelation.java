/*
 * Links a tag id to a message id under its own relation id, with a modify time and a deleted flag.
 * The no-argument constructor zeroes every id and stamps the current time, while the other
 * constructor keeps the given Date by reference.
 */
package com.lormenia.sdk;

import java.util.Date;

class FCodesRelation {

	protected int mid;
	protected int tid;
	protected int rid;
	protected Date modifytime;
	protected boolean deleted;

	protected FCodesRelation() {
		rid           = 0;
		tid           = 0;
		mid           = 0;
		modifytime    = new Date();
		
		deleted = false;
	}

	protected FCodesRelation(int rid, int tid, int mid, Date modifydate) {
		this.rid = rid;
		this.tid = tid;
		this.mid = mid;
		this.modifytime = modifydate;
	}

	protected int getId() {
		return rid;
	}

	protected int getTagId() {
		return tid;
	}
	
	protected int getMsgId() {
		return mid;
	}
	
	public Date getModifyTime() {
		return modifytime;
	}
}
