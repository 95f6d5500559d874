/*
 * Runs the main screen's tabs: the home tab's banner, hot places and tiles; the home tab offline
 * with places from the database; the travel tab's map, audio guides and walking route; and the
 * point-at tab once the manager is ready. Here asInstalled is not a @Before, so tests that need
 * the server and permissions call it through the start field, and the offline test skips it. The
 * travel test builds MusicService by hand from the intent MainActivity starts and registers a
 * duration for each guide file with the media player shadow. It destroys the service at the end,
 * so the service's timer does not run on into later tests.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lormenia.sdk.FCodesManagerTest;
import com.lormenia.sdk.FCodesMsg;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.fragment.HomeFragment;
import com.zaldenia.wisdomfh.fragment.WisdomTravelFragment;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.receive.MusicReceive;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.service.ZipService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

public class TabsTest extends AppTest {

	private StartTest start = new StartTest();

	private static ListAdapter rows(ListView list) {
		// The place list has header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes position 0 the first place row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void homeTabFlowsItsBannerListsHotPlacesAndOpensTheTiles() throws Exception {
		start.asInstalled();
		MainActivity main = StartTest.home();
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.viewflow);
		// The banner shows one child at a time; the test waits until the first one is in.
		waitFor(() -> banner.getChildCount() == 1);
		View shown = banner.getChildAt(0);
		// After just over 3 s a different child must be showing, so the banner advances on its
		// own.
		idleFor(3100);
		assertNotSame(shown, banner.getChildAt(0));

		ListView grid = (ListView) main.findViewById(R.id.place_grid);
		// The places come two to a row: the first row holds two cells, and its second cell is
		// expected to open 虹桥.
		waitFor(() -> rows(grid).getCount() == 2);
		ViewGroup first = (ViewGroup) rows(grid).getView(0, null, grid);
		assertEquals(2, first.getChildCount());
		first.getChildAt(1).performClick();
		Intent open = StartTest.next(main);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals("虹桥", ((MPlace) open.getParcelableExtra("place")).getName());

		int[] tiles = { R.id.home_place, R.id.home_down, R.id.home_wisdom_travel, R.id.home_go_plan };
		Class<?>[] screens = { AllPlace.class, DownLoadActivity.class, ActivityShopList.class, RoadProjectActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), StartTest.next(main).getComponent().getClassName());
		}
	}

	@Test
	public void offlineTheHomeTabShowsTheStoredHotPlaces() {
		// A hot place is stored under parent id -11, the memory list is emptied and the network
		// marked down, so the home tab can only show the database copy.
		MPlace stored = new MPlace(101L);
		stored.setName("沱江吊脚楼");
		stored.setParentId(-11L);
		DBHelper.saveAllPlace(Arrays.asList(stored));
		MyApplication.mPlaceList.clear();
		MyApplication.setNetworkAvailable(false);
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("无网络连接!", ShadowToast.getTextOfLatestToast());
		ListView grid = (ListView) host.findViewById(R.id.place_grid);
		ViewGroup row = (ViewGroup) rows(grid).getView(0, null, grid);
		assertEquals("沱江吊脚楼", ((TextView) row.getChildAt(0).findViewById(R.id.place_name)).getText().toString());

		// a guide's progress reaches the travel tab, which has no places offline
		new MediaPlayer().release();
		// The service is created and started directly, so it is running when the travel tab is
		// added.
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create().startCommand(0, 0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WisdomTravelFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// An empty path is broadcast as the guide's progress; the test passes as long as the
		// travel tab, which has no places offline, handles it without failing.
		host.sendBroadcast(new Intent(MusicReceive.LYRICSURFACE).putExtra("path", ""));
		idleFor(0);
		music.destroy();
	}

	@Test
	public void wisdomTravelTabMapsPlacesPlaysTheirGuidesAndRoutesOnFoot() throws Exception {
		start.asInstalled();
		// The guide archive is unpacked into folder 1, then 101.wav is deleted so the first place
		// has no audio.
		ZipService.unpackage("stubs/content/files/guide1.zip", NetHelper.SAVE_PATH + "1/");
		new File(NetHelper.SAVE_PATH + "1/101.wav").delete();
		for (String wav : new String[] { "101", "102", "103" }) {
			// Each path gets a 500 ms duration so the player shadow can prepare it; 101's entry
			// stays registered although its file is gone.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetHelper.SAVE_PATH + "1/" + wav + ".wav"),
					new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(0);
		MainActivity main = screen.get();
		// the system starts the music service MainActivity asks for
		new MediaPlayer().release();
		// The service is built from the very intent MainActivity started; its player gets 101.wav
		// as a data source before the tab plays anything.
		Intent service = shadowOf(main).getNextStartedService();
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, service).create().startCommand(0, 0);
		MusicService.mp.setDataSource(NetHelper.SAVE_PATH + "1/101.wav");

		main.findViewById(R.id.main_travel).performClick();
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Five places are expected, each with a marker on the map and a row in the list.
		waitFor(() -> map.getChildCount() == 5 && list.getAdapter().getCount() == 5);

		View preview = ((View) map.getParent()).findViewById(R.id.img);
		// Tapping the second marker shows the preview and adds a sixth child, a button titled with
		// the place name.
		map.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals("虹桥", ((Button) map.getChildAt(5)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A touch-up near the map's corner closes it again: the preview is hidden and the map is
		// back to 5 children.
		map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(5, map.getChildCount());

		// the play button starts the first guide there is: the first place's is gone
		main.findViewById(R.id.place_play).performClick();
		waitFor(() -> MusicService.mp.isPlaying());
		waitFor(() -> "虹桥".equals(((TextView) main.findViewById(R.id.tv)).getText().toString()));
		// screen off and on: the tab still listens once; at the end of a guide the next starts
		int listening = DownloadsTest.listening(MusicReceive.NEXTMUSIC);
		screen.pause().resume();
		assertEquals(listening, DownloadsTest.listening(MusicReceive.NEXTMUSIC));
		// 600 ms outlasts the 500 ms guide, so it ends and the next place's guide, 东门城楼, takes
		// over.
		idleFor(600);
		waitFor(() -> "东门城楼".equals(((TextView) main.findViewById(R.id.tv)).getText().toString()));
		waitFor(() -> MusicService.mp.isPlaying());
		// Tapping list position 1 brings 虹桥 back.
		list.performItemClick(null, 1, 0);
		waitFor(() -> "虹桥".equals(((TextView) main.findViewById(R.id.tv)).getText().toString()));

		main.findViewById(R.id.showline).performClick();
		// Without a location fix, the route button only shows a toast.
		assertEquals("还没有定位到您的坐标", ShadowToast.getTextOfLatestToast());
		FCodesManagerTest.moveTo(27.9480, 109.6010);
		// Once the location button has picked up the fix, tapping the third marker sets the target
		// and the route button draws the route.
		main.findViewById(R.id.location).performClick();
		map.getChildAt(2).performClick();
		main.findViewById(R.id.showline).performClick();
		idleFor(0);
		// the route's line with its start and end markers
		assertEquals(5 + 1 + 2, map.getChildCount());
		// the route starts at the user's fix
		map.layout(map.getLeft(), map.getTop(), map.getRight(), map.getBottom());
		View from = map.getChildAt(6);
		Point fix = map.getMap().getProjection().toScreenLocation(new LatLng(27.9480, 109.6010));
		// Child 6 is the start marker; its horizontal centre and its bottom edge must land within
		// 1 px of the fix's screen point.
		assertEquals(fix.x, (from.getLeft() + from.getRight()) / 2, 1);
		assertEquals(fix.y, from.getBottom(), 1);
		// its progress timer would go on into the next test
		music.destroy();
	}

	@Test
	public void pointAtTabShowsThePointedTagsOnceTheSdkIsReady() throws Exception {
		start.asInstalled();
		FCodesManagerTest.giveCompass();
		MainActivity main = StartTest.home();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		FCodesManagerTest.moveTo(FCodesManagerTest.LAT, FCodesManagerTest.LNG);
		// The app's own manager is used here, so the test waits for it to be ready instead of
		// making one.
		waitFor(() -> app.fcMgr.isReady());
		// The nanoTime suffix keeps the tag's name distinct from tags made by other tests or runs.
		String name = "东门标签" + System.nanoTime();
		FCodesManagerTest.tagWithMessage(app.fcMgr, name, "东门城楼", server.base + "files/spot.png");
		FCodesManagerTest.turn(90);

		main.findViewById(R.id.main_find).performClick();
		GridView grid = (GridView) main.findViewById(R.id.montagslist);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		int at = -1;
		// Cells are built fresh from the adapter; the index of the one carrying the name is kept
		// for the click.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textViewTagName))
					.getText().toString().equals(name)) {
				at = i;
			}
		}
		grid.performItemClick(null, at, at);
		// The tab opens the message for a result; the parcelled FCodesMsg must carry the tagged
		// message's name.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DisplayMsgActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("东门城楼", ((FCodesMsg) open.getParcelableExtra(FCodesMsg.Parcelable_Key)).getName());
	}
}
