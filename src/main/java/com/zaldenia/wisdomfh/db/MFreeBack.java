/*
 * A feedback record for MFreeBackDao. Content defaults to empty and time to the moment of
 * creation, so a new entry only needs its text.
 */
package com.zaldenia.wisdomfh.db;

import java.util.Date;

/**
 * A feedback entry with the time it was written.
 */
public class MFreeBack {
	private Long id;
	private String content="";
	private Date time=new Date();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
