/*
 * Per-identifier settings: which tag types to watch, how often to update, and an optional single
 * tag and message bound to the region. The tag type is a bit mask built from the FCodesTag type
 * flags. The update interval is either -1 or at least MINIMUM_UPDATE_INTERVAL.
 */
package com.lormenia.sdk;

import java.util.ArrayList;
import java.util.List;

class FCodesRegion {
	protected String identifier;
	protected int    tagType;
	protected int    updateInterval;
	protected int    MINIMUM_UPDATE_INTERVAL = 3;
	protected List<FCodesTag> bingoTags = new ArrayList<FCodesTag>();
	protected FCodesTag onlyTag;
	protected FCodesMsg onlyMsg;
	
	public FCodesRegion(String identifier) {
		this.identifier = identifier;

		// all tag types
		tagType  = 15;
		updateInterval = -1;
		onlyTag = null;
		onlyMsg = null;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Rebuilds the mask from zero and keeps only the four known bits, so 0x13 becomes 0x03; the
	 * constructor's 15 is all four bits set.
	 */
	public void setTagType(int type) {
		tagType = 0;

		if ((type & FCodesTag.Type_Point_Narrow) > 0) tagType |= FCodesTag.Type_Point_Narrow;
		if ((type & FCodesTag.Type_Point_Normal) > 0) tagType |= FCodesTag.Type_Point_Normal;
		if ((type & FCodesTag.Type_Point_Broad) > 0)  tagType |= FCodesTag.Type_Point_Broad;
		if ((type & FCodesTag.Type_Tapping) > 0)      tagType |= FCodesTag.Type_Tapping;
	}
	
	public int getTagType() {
		return tagType;
	}
	
	/**
	 * Any negative value becomes -1, 0 to 2 is raised to MINIMUM_UPDATE_INTERVAL (3), and larger
	 * values pass through unchanged: 1 gives 3, -7 gives -1, 10 gives 10.
	 */
	public void setUpdateInterval(int updateInterval) {
		if (updateInterval >= 0 && updateInterval < MINIMUM_UPDATE_INTERVAL) {
			this.updateInterval = MINIMUM_UPDATE_INTERVAL;
		} else if (updateInterval < 0) {
			this.updateInterval = -1;
		} else {
			this.updateInterval = updateInterval;
		}
	}
	
	public int getUpdateInterval() {
		return updateInterval;
	}
	
	public void setOnlyTag(FCodesTag tag) {
		this.onlyTag = tag;
	}
	
	public FCodesTag getOnlyTag() {
		return onlyTag;
	}
	
	public void setOnlyMsg(FCodesMsg msg) {
		onlyMsg = msg;
	}
	
	public FCodesMsg getOnlyMsg() {
		return onlyMsg;
	}

}
