/*
 * Creates the shared DownloadManager on the first request and starts this service at the same
 * time; later requests return the same manager.
 */
package com.zaldenia.wisdomfh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zaldenia.wisdomfh.utils.DownloadManager;

/**
 * Keeps the app running while guide packages download, and holds the one DownloadManager.
 */
public class DownloadService extends Service {

	private static DownloadManager DOWNLOAD_MANAGER;

	public static DownloadManager getDownloadManager(Context appContext) {
		if (DOWNLOAD_MANAGER == null) {
			DOWNLOAD_MANAGER = new DownloadManager();
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}
}
