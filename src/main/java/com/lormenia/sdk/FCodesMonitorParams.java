/*
 * Holds the settings passed to startMonitoring: a tag-type bit mask, an optional tag list kept by
 * reference, and an update interval stored in normalised form.
 */
package com.lormenia.sdk;

import java.util.List;

public class FCodesMonitorParams {
    // tag type bit flags: 1 = static, 2 = on move, 4 = real time, 8 = scheduled; 15 = all
    protected int tagType = 15;
    protected List<FCodesTag> monitorTags = null;
    protected int updateInterval = -1;
    protected int MINIMUM_UPDATE_INTERVAL = 3;

    /**
     * Keeps only the four known bits: 19 (binary 10011) becomes 3, and 0 leaves no type selected.
     */
    public void setTagType(int type) {
        tagType = 0;
        if ((type & 1) > 0) {
            tagType |= 1;
        }
        if ((type & 2) > 0) {
            tagType |= 2;
        }
        if ((type & 4) > 0) {
            tagType |= 4;
        }
        if ((type & 8) > 0) {
            tagType |= 8;
        }
    }
    public int getTagType() {
        return tagType;
    }

    /**
     * Negative values become -1, and 0 to 2 are raised to MINIMUM_UPDATE_INTERVAL, so 1 gives 3; 3
     * and above are kept.
     */
    public void setUpdateInterval(int interval) {
        if (interval >= 0 && interval < MINIMUM_UPDATE_INTERVAL) {
            updateInterval = MINIMUM_UPDATE_INTERVAL;
        }
        else if (interval < 0) {
            updateInterval = -1;
        }
        else {
            updateInterval = interval;
        }
    }
    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setMonitoringTags(List<FCodesTag> tags) {
        monitorTags = tags;
    }
    public List<FCodesTag> getMonitoringTags() {
        return monitorTags;
    }
}
