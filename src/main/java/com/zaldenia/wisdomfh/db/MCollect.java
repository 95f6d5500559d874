package com.zaldenia.wisdomfh.db;

import java.util.Date;

/**
 * A saved favourite. reftype 0 is a scenic spot, 1 a space; refId is that place's id. The time
 * defaults to the moment the favourite is made.
 */
public class MCollect {
	private Long id;
	private String title="";
	private String content="";
	private String picUrl="";
	private Long refId=0L;
	private Integer reftype=0;
	private Date time=new Date();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}

	public Integer getReftype() {
		return reftype;
	}

	public void setReftype(Integer reftype) {
		this.reftype = reftype;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

}
