/*
 * Holds the state of one download as plain mutable fields with getters and setters. The setters do
 * not check their values. The HttpHandler types come from xUtils. toString shows the id, name,
 * address, versions and state, but not the save path, progress or handler.
 */
package com.zaldenia.wisdomfh.db;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * A guide package that can be downloaded: where it comes from, where it is saved, how far the
 * download has got, and the installed and offered versions.
 */
public class DownloadInfo {
	private int srcId;
	private String fileName;
	private String downloadUrl;
	private String fileSavePath;
	/**
	 * These two flags are only stored here; nothing in this class acts on them.
	 */
	private boolean autoResume;
	private boolean autoRename;
	private String currentVersion;
	private String newVersion;
	private boolean downloadNew;
	/**
	 * progress and fileLength start at 0, so a ratio of the two must guard against a zero length.
	 */
	private long progress;
	private long fileLength;
	/**
	 * Null until set; toString then prints "state=null".
	 */
	private HttpHandler.State state;
	/**
	 * Null until a handler is set.
	 */
	private HttpHandler<File> handler;

	public int getSrcId() {
		return srcId;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public boolean isDownloadNew() {
		return downloadNew;
	}

	public void setDownloadNew(boolean downloadNew) {
		this.downloadNew = downloadNew;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	@Override
	public String toString() {
		// Prints the save path, flags, progress and handler nowhere.
		return "DownloadInfo [srcId=" + srcId + ", fileName=" + fileName
				+ ", downloadUrl=" + downloadUrl + ", currentVersion="
				+ currentVersion + ", newVersion=" + newVersion + ", state="
				+ state + "]";
	}
}
