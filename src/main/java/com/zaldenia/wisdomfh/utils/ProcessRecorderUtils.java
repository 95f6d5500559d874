/*
 * Static download state shared across the app: one list adapter reference and two DownloadInfo
 * lists, created empty at class load.
 */
package com.zaldenia.wisdomfh.utils;

import com.zaldenia.wisdomfh.activity.DownLoadActivity;
import com.zaldenia.wisdomfh.db.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public final class ProcessRecorderUtils {
    public static DownLoadActivity.DownloadListAdapter downloadListAdapter;
    public static List<DownloadInfo> infos = new ArrayList<>();
    public static List<DownloadInfo> allInfo = new ArrayList<>();
}
