/*
 * Background player service. On its first start it creates one shared MediaPlayer and registers a
 * MusicReceive on it for play, seek, stop and new-track broadcasts. It also runs a timer that
 * broadcasts playback progress. The static helpers make the actual player calls for the receiver.
 * When a track ends, the completion listener reads MyApplication.mPlayFlag to decide, by
 * broadcast, whether to rewind, stop or ask for the next track. onDestroy cancels the timer,
 * unregisters the receiver and releases the player.
 */
package com.zaldenia.wisdomfh.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.receive.MusicReceive;

import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {

	/**
	 * The player is static, so deleteMusic, which takes no player argument, reaches the one
	 * created in onStart.
	 */
	public static MediaPlayer mp;

	/**
	 * Play-mode values compared with MyApplication.mPlayFlag in the completion listener; -1 marks
	 * a deleted track.
	 */
	public static final int SEQUENTIAL = 0;
	public static final int CYCLED = 1;
	public static final int RANDOM = 2;

	private Timer timer = new Timer();

	private MusicReceive mdr;

	/**
	 * Sent as the path extra of each progress broadcast.
	 */
	public static String path = "";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// One player, timer and receiver for the service's life: a later start changes nothing.
		if (mdr != null) {
			return;
		}

		/** 发送广播更新进度 */
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				if (mp == null) {
					// This cancels only this task; the Timer itself is cancelled in onDestroy.
					this.cancel();
				}
				if (mp != null && mp.isPlaying()) {
					Intent it = new Intent();
					it.putExtra("pos", mp.getCurrentPosition());
					it.putExtra("total", mp.getDuration());
					it.putExtra("path", path);
					it.setAction(MusicReceive.LYRICSURFACE);
					sendBroadcast(it);
				}

			}
		}, 100, 300);

		/** 设置播放监听，当当前播放完毕后，就调用这个方法 */
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new MyOnCompletionListener());

		/** 同步广播 */
		mdr = new MusicReceive(mp);
		IntentFilter filter = new IntentFilter();
		filter.addAction(MusicReceive.PLAYMUSIC);
		filter.addAction(MusicReceive.SEEKBAR);
		filter.addAction(MusicReceive.STOPMUSIC);
		filter.addAction(MusicReceive.NEWMUSIC);
		registerReceiver(mdr, filter);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		unregisterReceiver(mdr);
		// released whether playing, paused or finished
		mp.release();
	}

	/**
	 * 播放音乐
	 * 
	 * @param path
	 *            文件路径
	 * @param seekPo
	 *            播放起始位置
	 */
	public static void playMusic(MediaPlayer mp, String path, int seekPo) {
		// A positive offset means a paused track, which resumes without reloading path; for
		// example, playMusic(mp, p, 5000) only calls start.
		if (seekPo > 0) {
			mp.start();
		} else {
			if (seekPo == mp.getDuration())
				seekPo = 0;
			// The duration is read before reset, from whatever mp holds. With seekPo 0 and a
			// 200000 ms duration, seekPo becomes 1.
			seekPo = seekPo + 1 < mp.getDuration() ? seekPo + 1 : seekPo;
			try {
				// reset lets setDataSource run from any player state. Errors from a bad path or
				// prepare are only printed.
				mp.reset();
				mp.setDataSource(path);
				mp.prepare();
				mp.seekTo(seekPo);
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除音乐
	 */
	public static void deleteMusic() {
		try {
			// reset stops the track; a stop after it would be in the wrong state
			mp.reset();
			MyApplication.mPlayFlag = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放下一首
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void nextMusic(MediaPlayer mp, String path) {
		try {
			mp.reset();
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放
	 * 
	 * @param mp
	 *            MediaPlayer
	 */
	public static void pauseMusic(MediaPlayer mp) {
		mp.pause();
	}

	/**
	 * 停止播放
	 * 
	 * @param mp
	 *            MediaPlayer
	 */
	public static void stop(MediaPlayer mp) {
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.release();
		}
	}

	/**
	 * 列表循环
	 */
	public static void listLoop() {

	}

	/**
	 * 当Seekbar改变，改变时间进度
	 * 
	 * @param pos
	 *            Seekbar 改变后的进度
	 */
	public static void seekbarChange(MediaPlayer mp, int pos) {
		mp.seekTo(pos);
	}

	/**
	 * 实现MediaPlayer.OnCompletionListener接口，是播放完毕后的一个监听。
	 */
	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {

			// Cycled mode rewinds and pauses the finished track and tells listeners it stopped.
			if (MyApplication.mPlayFlag == CYCLED) {
				Intent intent = new Intent();
				intent.setAction(MusicReceive.STOPMUSIC);
				sendBroadcast(intent);

				mp.seekTo(0);
				pauseMusic(mp);
			} else if (MyApplication.mPlayFlag == -1) {
				// -1 is set by deleteMusic; the mode becomes RANDOM and listeners are told to
				// stop.
				MyApplication.mPlayFlag = RANDOM;

				Intent intent = new Intent();
				intent.setAction(MusicReceive.STOPMUSIC);
				sendBroadcast(intent);

			} else {
				// In any other mode, choosing the next track is left to NEXTMUSIC listeners.
				Intent intent = new Intent();
				intent.setAction(MusicReceive.NEXTMUSIC);
				sendBroadcast(intent);
			}

		}
	}
}
