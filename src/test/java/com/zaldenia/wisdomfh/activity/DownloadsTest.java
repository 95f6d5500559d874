/*
 * Robolectric tests of the guide-package download screen, the download manager behind it and the
 * music service that plays an unpacked guide, all run against the content server started in
 * AppTest. Each test starts from an empty package list and an emptied save folder, opens
 * DownLoadActivity, which lists two packages from the server, and clicks row buttons. It then
 * idles the UI thread through waitFor until files appear on disk, a toast shows or a control's
 * background drawable changes. The manager, the list adapter, MusicService.mp and the registered
 * receivers outlive a single test, so the setup below has to reset them first.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DownloadInfo;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.receive.MusicReceive;
import com.zaldenia.wisdomfh.service.DownloadService;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.service.ZipService;
import com.zaldenia.wisdomfh.utils.DownloadManager;
import com.zaldenia.wisdomfh.utils.ProcessRecorderUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class DownloadsTest extends AppTest {

	/**
	 * The same bytes the server sends for files/guide1.zip, so tests can compare downloaded
	 * lengths and contents with it and can unpack it directly to fake an installed package.
	 */
	private static final File ZIP = new File("stubs/content/files/guide1.zip");

	/**
	 * Fetched anew in each setup, though DownloadService hands out one manager for the whole
	 * process.
	 */
	private DownloadManager manager;

	@Before
	public void freshPackages() {
		// the manager and the list adapter live as long as the process; each test starts anew
		manager = DownloadService.getDownloadManager(org.robolectric.RuntimeEnvironment.getApplication());
		// A fresh list drops the DownloadInfo objects, and their states, left over from the
		// previous test.
		manager.setDownloadInfoList(new ArrayList<DownloadInfo>());
		ProcessRecorderUtils.downloadListAdapter = null;
		// Without this, a folder such as 1/2 from an earlier test would make package 1 open as
		// already finished.
		deleteAll(new File(NetHelper.SAVE_PATH));
	}

	/**
	 * Deletes depth first, since a folder can only be deleted once it is empty. listFiles gives
	 * null for a plain file or a missing path, which ends the recursion. A failed delete is
	 * ignored.
	 */
	private static void deleteAll(File f) {
		File[] c = f.listFiles();
		for (int i = 0; c != null && i < c.length; i++) {
			deleteAll(c[i]);
		}
		f.delete();
	}

	/**
	 * The index counts laid-out children, which match adapter positions only while the list stays
	 * at its top. Callers fetch the row again after each click because the adapter may rebind or
	 * replace the view.
	 */
	private static View row(DownLoadActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	/**
	 * The drawable resource the background was inflated from, read through Robolectric's shadow.
	 * This is how the tests tell the control's download, pause and finish states apart.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * setup runs create, start and resume. Every test here relies on both server packages being
	 * listed: row 0 is 凤凰古城导览 and row 1 is 南方长城导览.
	 */
	private static DownLoadActivity open() {
		DownLoadActivity a = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.list)).getChildCount() == 2);
		return a;
	}

	@Test
	public void aPackageDownloadsUnpacksPausesAndIsDeleted() {
		DownLoadActivity a = open();
		View row = row(a, 0);
		assertEquals("凤凰古城导览", ((TextView) row.findViewById(R.id.pkgName)).getText().toString());
		View control = row.findViewById(R.id.btnDownload_control);
		control.performClick();
		assertEquals("凤凰古城导览下载已开始", ShadowToast.getTextOfLatestToast());
		// Inside package folder 1, a subfolder 2 marks the package as installed.
		File installed = new File(NetHelper.SAVE_PATH + "1/2");
		// Unpacking and the row update both finish asynchronously, so the test waits for both
		// rather than checking either one once.
		waitFor(() -> installed.isDirectory() && background(row(a, 0).findViewById(R.id.btnDownload_control)) == R.drawable.finish);
		assertTrue(new File(NetHelper.SAVE_PATH + "1/101.wav").isFile());
		assertTrue(new File(NetHelper.SAVE_PATH + "1/凤凰古城导览.zip").isFile());
		assertEquals(ZIP.length(), manager.getDownloadInfo(0).getFileLength());

		// Deleting removes the package's whole folder and sets the row back to its download state.
		row(a, 0).findViewById(R.id.btnDelete).performClick();
		assertEquals("导览包已删除,如有需要,请重新选择下载", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(NetHelper.SAVE_PATH + "1").exists());
		control = row(a, 0).findViewById(R.id.btnDownload_control);
		assertEquals(R.drawable.download, background(control));

		// A second click on a running download pauses it. That cancels the HTTP handler rather
		// than keeping it suspended.
		control.performClick();
		assertEquals(R.drawable.pause, background(control));
		control.performClick();
		assertEquals("凤凰古城导览下载已暂停", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.download, background(control));
		assertEquals(HttpHandler.State.CANCELLED, manager.getDownloadInfo(0).getState());
	}

	/**
	 * Passes the finished row as the recycled view for row 1. This checks that the adapter resets
	 * the delete button and wires the control to row 1's own package instead of reusing row 0's
	 * finished state.
	 */
	@Test
	public void aRowReusedFromAFinishedPackageStartsItsOwnDownload() {
		// Creating the version folder in advance makes package 1 open as finished without
		// downloading.
		new File(NetHelper.SAVE_PATH + "1/2").mkdirs();
		DownLoadActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.list);
		View finished = row(a, 0);
		assertEquals(R.drawable.finish, background(finished.findViewById(R.id.btnDownload_control)));
		View reused = list.getAdapter().getView(1, finished, list);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.btnDelete).getVisibility());
		reused.findViewById(R.id.btnDownload_control).performClick();
		assertEquals("南方长城导览下载已开始", ShadowToast.getTextOfLatestToast());
	}

	/** How many receivers the app has registered for the action. */
	static int listening(String action) {
		int listening = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action)) {
				listening++;
			}
		}
		return listening;
	}

	@Test
	public void theScreenComingBackListensOnceAndAGoneOneLeavesItsListToTheNext() {
		org.robolectric.android.controller.ActivityController<DownLoadActivity> first =
				Robolectric.buildActivity(DownLoadActivity.class).setup();
		// Two pause and resume cycles must not add receivers. Exactly one DELETEMUSIC listener has
		// to remain.
		first.pause().resume().pause().resume();
		assertEquals(1, listening(MusicReceive.DELETEMUSIC));
		ListView gone = (ListView) first.get().findViewById(R.id.list);
		first.pause().stop().destroy();
		DownLoadActivity next = open();
		// A screen built after the old one is destroyed has to build its own adapter instead of
		// taking over the gone screen's list.
		assertNotSame(gone.getAdapter(), ((ListView) next.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void aPartialDownloadResumesWhereItStopped() throws Exception {
		// This DownloadInfo never joins the manager's list. It only carries the address, the save
		// path and the auto-resume flag for resumeDownload.
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(server.base + "files/guide1.zip");
		info.setFileSavePath(NetHelper.SAVE_PATH + "1/part.zip.bak");
		info.setAutoResume(true);
		byte[] whole = Files.readAllBytes(ZIP.toPath());
		// The folder has to exist before the stream opens, because freshPackages deleted the whole
		// save tree.
		new File(NetHelper.SAVE_PATH + "1").mkdirs();
		try (FileOutputStream out = new FileOutputStream(info.getFileSavePath())) {
			// Writes only the first 1000 bytes of the package, as if an earlier download had
			// stopped there.
			out.write(whole, 0, 1000);
		}
		// One-element arrays let the anonymous callback change values that the test reads
		// afterwards.
		final long[] firstLoaded = { -1 };
		final boolean[] done = { false };
		manager.resumeDownload(info, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (firstLoaded[0] < 0) {
					firstLoaded[0] = current;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				done[0] = true;
			}

			// A failure leaves done false, so waitFor times out after its ten seconds instead of
			// hanging.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		waitFor(() -> done[0]);
		// If the download had started over, the first progress report would be under 1000. A value
		// above 1000 shows it continued after the bytes already on disk.
		assertTrue(firstLoaded[0] > 1000);
		assertEquals(whole.length, info.getFileLength());
		assertArrayEquals(whole, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
	}

	@Test
	public void anInstalledOlderPackageIsMarkedNewAndDownloadedAgain() {
		// A folder 1 where 2 is expected stands for an older install, so the row shows the
		// new-version label and offers a download.
		new File(NetHelper.SAVE_PATH + "1/1").mkdirs();
		DownLoadActivity a = open();
		View row = row(a, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lblNewVersion).getVisibility());
		assertEquals(R.drawable.download, background(row.findViewById(R.id.btnDownload_control)));
		row.findViewById(R.id.btnDownload_control).performClick();
		waitFor(() -> new File(NetHelper.SAVE_PATH + "1/2").isDirectory());
		// After the new version is installed, the old version folder is gone.
		assertFalse(new File(NetHelper.SAVE_PATH + "1/1").exists());
	}

	@Test
	public void aFailedDownloadIsReportedAndReset() {
		DownLoadActivity a = open();
		// The click reads the address from the same DownloadInfo, so pointing it at a missing file
		// makes the download fail.
		manager.getDownloadInfo(1).setDownloadUrl(server.base + "files/missing.zip");
		row(a, 1).findViewById(R.id.btnDownload_control).performClick();
		waitFor(() -> "南方长城导览下载失败,请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the state ends as CANCELLED, so the row can be downloaded again.
		assertEquals(HttpHandler.State.CANCELLED, manager.getDownloadInfo(1).getState());
	}

	@Test
	public void anInstalledPlaceGuidePlaysPausesSeeksAndStops() throws Exception {
		// Unpacking straight into folder 1 provides 101.wav without going through a download.
		ZipService.unpackage(ZIP.getPath(), NetHelper.SAVE_PATH + "1/");
		String path = NetHelper.SAVE_PATH + "1/101.wav";
		// Gives Robolectric's player a 500 ms duration for this file so it can prepare and play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
		// the service's progress timer gives the new player 100 ms; the first player Robolectric
		// makes takes longer than that, so one is made beforehand
		new MediaPlayer().release();
		// started twice, the service keeps one player and listens once, until it ends
		org.robolectric.android.controller.ServiceController<MusicService> music =
				Robolectric.buildService(MusicService.class).create().startCommand(0, 0);
		// Kept so the test can check that the second start reuses this player instead of making a
		// new one.
		MediaPlayer player = MusicService.mp;
		music.startCommand(0, 0);
		assertEquals(player, MusicService.mp);
		assertEquals(1, listening(MusicReceive.PLAYMUSIC));
		// Robolectric's player can't tell a duration before it has a source (a device answers 0)
		MusicService.mp.setDataSource(path);

		// Place 101 goes with the unpacked 101.wav.
		MPlace place = new MPlace(101L);
		place.setName("沱江吊脚楼");
		PlaceDetailMap m = Robolectric.buildActivity(PlaceDetailMap.class,
				new Intent().putExtra("place", place)).setup().get();
		waitFor(() -> ((TextView) m.findViewById(R.id.place_descript)).length() > 0);
		View play = m.findViewById(R.id.play);
		SeekBar bar = (SeekBar) m.findViewById(R.id.seekBar);
		play.performClick();
		waitFor(() -> MusicService.mp.isPlaying());
		// The bar's maximum is set from the 500 ms duration, and the bar is enabled once playback
		// has begun.
		waitFor(() -> bar.getMax() == 500 && bar.isEnabled());
		// 500 ms is less than one whole second, so the total time reads 0:00.
		assertEquals("0:00", ((TextView) m.findViewById(R.id.total_time)).getText().toString());
		assertEquals(R.drawable.stop, shadowOf(play.getBackground()).getCreatedFromResId());

		bar.setProgress(250);
		// setProgress alone does not seek. The screen seeks only when tracking stops, so the test
		// calls that listener itself.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Runs the work the seek posted to the UI thread before the position is checked.
		idleFor(0);
		assertEquals(250, MusicService.mp.getCurrentPosition());

		play.performClick();
		idleFor(0);
		assertFalse(MusicService.mp.isPlaying());
		play.performClick();
		idleFor(0);
		assertTrue(MusicService.mp.isPlaying());
		// Running 600 ms goes past the 500 ms end. Completion then resets the bar to 0, disables
		// it and sets the play drawable back.
		idleFor(600);
		waitFor(() -> bar.getProgress() == 0 && !bar.isEnabled());
		assertFalse(MusicService.mp.isPlaying());
		assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
		music.destroy();
		// Destroying the service unregisters its PLAYMUSIC receiver.
		assertEquals(0, listening(MusicReceive.PLAYMUSIC));
	}
}
