/*
 * Routes music-control broadcasts to a MediaPlayer and to a screen callback. Each action constant
 * names one branch in onReceive. A receiver built with a player handles play, pause, seek and
 * new-track requests through MusicService's static helpers. One built with a ChangeViewListener
 * passes progress, stop and next-track events on to the screen. Track name and path are static, so
 * every instance shares them.
 */
package com.zaldenia.wisdomfh.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.zaldenia.wisdomfh.db.Music;
import com.zaldenia.wisdomfh.service.MusicService;

public class MusicReceive extends BroadcastReceiver {

	public static final String PLAYMUSIC = "com.zaldenia.wisdomfh.receive.MusicReceive.play";

	public static final String STOPMUSIC = "com.zaldenia.wisdomfh.receive.MusicReceive.stop";

	public static final String NEXTMUSIC = "com.zaldenia.wisdomfh.receive.MusicReceive.next";

	public static final String SEEKBAR = "com.zaldenia.wisdomfh.receive.MusicReceive.seekbar";

	public static final String NEWMUSIC = "com.zaldenia.wisdomfh.receive.MusicReceive.new";

	public static final String LYRICSURFACE = "com.zaldenia.wisdomfh.receive.MusicReceive.lyric";

	public static final String DELETEMUSIC = "com.zaldenia.wisdomfh.receive.MusicReceive.delete";

	/**
	 * These are set by the path constructor or by play and new-track broadcasts, and are handed
	 * back to the listener with each progress update.
	 */
	private static String path = "", name = "";
	private MediaPlayer mp;

	public ChangeViewListener changeView;

	public MusicReceive() {

	}

	public MusicReceive(MediaPlayer mp) {
		this.mp = mp;
	}

	public MusicReceive(ChangeViewListener changeView) {
		this.changeView = changeView;
	}

	/**
	 * @param changeView 界面回调
	 * @param path 歌词path
	 */
	public MusicReceive(ChangeViewListener changeView, String path) {
		this.changeView = changeView;
		MusicReceive.path = path;
	}

	private Music music;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(PLAYMUSIC)) {
			// The same broadcast toggles playback. A paused player resumes from its position,
			// because playMusic reloads the path only when that position is 0. A playing one is
			// paused.
			if (!mp.isPlaying()) {
				name = intent.getStringExtra("name");
				path = intent.getStringExtra("path");
				MusicService.playMusic(mp, path, mp.getCurrentPosition());
			} else
				MusicService.pauseMusic(mp);
		}

		if (intent.getAction().equals(DELETEMUSIC)) {
			MusicService.stop(mp);
			if (changeView != null)
				changeView.stopMusic();
		}

		// This always loads the given path from the start (offset 0), replacing whatever was
		// loaded.
		if (intent.getAction().equals(NEWMUSIC)) {
			name = intent.getStringExtra("name");
			path = intent.getStringExtra("path");
			MusicService.playMusic(mp, path, 0);
		}

		if (intent.getAction().equals(STOPMUSIC)) {
			if (changeView != null)
				changeView.stopMusic();
		}

		if (intent.getAction().equals(LYRICSURFACE)) {
			// These numbers come from the service's timer broadcast; missing extras read as 0.
			int total = intent.getIntExtra("total", 0);
			int pos = intent.getIntExtra("pos", 0);
			if (changeView != null)
				changeView.ChangeSeekBar(total, pos, path, name);
		}

		if (intent.getAction().equals(SEEKBAR)) {
			int pos = intent.getIntExtra("pos", 0);
			MusicService.seekbarChange(mp, pos);
		}

		if (intent.getAction().equals(NEXTMUSIC)) {
			if (changeView != null)
				changeView.nextMusic();
		}

	}

	public interface ChangeViewListener {
		public void ChangeSeekBar(int total, int pos, String LRCurl, String LRCName);

		public void stopMusic();

		public void nextMusic();
	}

}
