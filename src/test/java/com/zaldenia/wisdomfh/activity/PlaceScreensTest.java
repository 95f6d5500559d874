/*
 * Robolectric tests of the scenic-spot and place screens: the tabbed all-places list, the spot
 * detail, the grid of all children, the audio detail, traffic, the map-image viewer, the route map
 * and two fragments. Place data is either handed in as an MPlace extra or fetched from the content
 * server by id, and tests wait for the fetched text to show before checking it. Navigation is
 * checked through the intent that started() returns, by its target class and its "place",
 * "pplace", "pid", "placeList" or "childs" extras. Favourite toggles are checked in the database
 * through DBHelper.getIfSave, which returns -1 when nothing is saved.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MImage;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.fragment.PlaceIntroduceFragment;
import com.zaldenia.wisdomfh.fragment.PlaceMapImageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PlaceScreensTest extends AppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Sets wd from the lat argument and jd from the lon argument. The route-map test depends on
	 * this order.
	 */
	private static MPlace place(long id, String name, double lat, double lon) {
		MPlace p = new MPlace(id);
		p.setName(name);
		p.setWd(lat);
		p.setJd(lon);
		return p;
	}

	@Test
	public void allPlacesShowsATabPerSpotWithItsPlaces() {
		org.robolectric.android.controller.ActivityController<AllPlace> screen = Robolectric.buildActivity(AllPlace.class).setup();
		AllPlace a = screen.get();
		// The second tab becomes visible only after the server's spots arrive. The server has two
		// spots, so the third tab stays hidden.
		waitFor(() -> a.findViewById(R.id.tv_guid2).getVisibility() == View.VISIBLE);
		assertEquals("凤凰古城", text(a, R.id.tv_guid1));
		assertEquals("南方长城", text(a, R.id.tv_guid2));
		assertEquals(View.GONE, a.findViewById(R.id.tv_guid3).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		waitFor(() -> a.findViewById(R.id.theme1) != null);
		assertEquals("古城", text(a, R.id.theme1));
		assertEquals("摄影", text(a, R.id.theme3));

		// two columns: the spot's three places in two rows under the header
		ListView grid = (ListView) a.findViewById(R.id.place_grid);
		ListAdapter rows = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		// Two columns hold the spot's three places in two rows: the first row is full and the
		// second holds one place, 东门城楼 with id 103.
		assertEquals(2, rows.getCount());
		ViewGroup second = (ViewGroup) rows.getView(1, null, grid);
		assertEquals(1, second.getChildCount());
		assertEquals("东门城楼", ((TextView) second.getChildAt(0).findViewById(R.id.place_name)).getText());
		second.getChildAt(0).performClick();
		Intent open = started(a);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals(Long.valueOf(103), ((MPlace) open.getParcelableExtra("place")).getId());

		// The spot's image opens its detail screen with the whole spot handed in as "pplace".
		a.findViewById(R.id.place_img).performClick();
		open = started(a);
		assertEquals(PlaceDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("凤凰古城", ((MPlace) open.getParcelableExtra("pplace")).getName());
		// back on the loaded screen no loading dialog covers it
		screen.pause().stop().restart().start().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void placeDetailShowsASpotTogglesItsFavouriteAndOpensItsTabs() {
		PlaceDetail d = Robolectric.buildActivity(PlaceDetail.class,
				new Intent().putExtra("pid", 1L)).setup().get();
		// The spot is fetched by its "pid", so checks wait until its name has arrived.
		waitFor(() -> text(d, R.id.place_name_cn).length() > 0);
		assertEquals("凤凰古城", ((TextView) bar(d, R.id.title2)).getText().toString());
		assertEquals("地址：湖南省湘西州凤凰县", text(d, R.id.place_place));
		assertEquals("民俗", text(d, R.id.theme2));
		assertEquals("推荐旅游季节：4月-10月", text(d, R.id.up_time));

		View star = bar(d, R.id.search);
		// The star in the bar shows collect until the spot is saved, and collect_p once it is.
		assertEquals(R.drawable.collect, background(star));
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect_p, background(star));
		// Spot favourites are stored with type 0, the type the favourites list opens as a spot.
		assertTrue(DBHelper.getIfSave(1, 0) >= 0);
		star.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, DBHelper.getIfSave(1, 0));

		d.findViewById(R.id.place_detail_map_travel).performClick();
		Intent open = started(d);
		assertEquals(PlaceMap.class.getName(), open.getComponent().getClassName());
		// The route map and the all-children grid both get the spot's three places.
		assertEquals(3, open.getParcelableArrayListExtra("placeList").size());
		d.findViewById(R.id.place_detail_bus).performClick();
		assertEquals(PlaceTraffic.class.getName(), started(d).getComponent().getClassName());
		d.findViewById(R.id.place_detail_all_item).performClick();
		open = started(d);
		assertEquals(PlaceAllChild.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getParcelableArrayListExtra("childs").size());
	}

	@Test
	public void placeDetailWithNoPlaceYetOnlyCloses() {
		PlaceDetail d = Robolectric.buildActivity(PlaceDetail.class,
				new Intent().putExtra("pid", 999L)).setup().get();
		// An unknown id gives nothing to wait for, so the test idles the UI thread for a full
		// second to let any reply be handled.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		bar(d, R.id.search).performClick();
		for (int tab : new int[] { R.id.place_detail_map_travel, R.id.place_detail_bus, R.id.place_detail_all_item }) {
			d.findViewById(tab).performClick();
		}
		// With no place loaded, the star and all three tabs do nothing. Only the bar's close
		// button still works.
		assertEquals(null, started(d));
		bar(d, R.id.tv1).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void placeDetailShowsTheSpotHandedIn() {
		MPlace spot = place(2, "南方长城", 0, 0);
		spot.setTheme("历史");
		PlaceDetail d = Robolectric.buildActivity(PlaceDetail.class,
				new Intent().putExtra("pplace", spot)).setup().get();
		// A spot handed in shows at once without a fetch, so there is no wait before the checks.
		assertEquals("南方长城", text(d, R.id.place_name_cn));
		assertEquals("历史", text(d, R.id.theme1));
		// The spot has only one theme, so the second theme field stays empty.
		assertEquals("", text(d, R.id.theme2));
	}

	@Test
	public void allChildrenGridOpensAPlace() {
		ArrayList<MPlace> childs = new ArrayList<MPlace>();
		childs.add(place(101, "沱江吊脚楼", 0, 0));
		childs.add(place(102, "虹桥", 0, 0));
		PlaceAllChild c = Robolectric.buildActivity(PlaceAllChild.class,
				new Intent().putParcelableArrayListExtra("childs", childs)).setup().get();
		// The grid is the first child of the place_grid container.
		GridView grid = (GridView) ((ViewGroup) c.findViewById(R.id.place_grid)).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		Intent open = started(c);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals("虹桥", ((MPlace) open.getParcelableExtra("place")).getName());
	}

	@Test
	public void audioDetailFetchesThePlaceWithDefaultsAndTogglesItsFavourite() {
		PlaceDetailMap m = Robolectric.buildActivity(PlaceDetailMap.class,
				new Intent().putExtra("place", place(102, "虹桥", 0, 0))).setup().get();
		// Only the id and the name are handed in; the description, address, theme and season come
		// from the server.
		waitFor(() -> text(m, R.id.place_descript).length() > 0);
		assertEquals("横跨沱江的风雨桥。", text(m, R.id.place_descript));
		assertEquals("地址：凤凰", text(m, R.id.place_place));
		assertEquals("情侣游", text(m, R.id.theme1));
		assertEquals("推荐旅游季节：3月-7月", text(m, R.id.up_time));

		m.findViewById(R.id.play).performClick();
		// Playing needs the place's package downloaded and unpacked. Without it the screen only
		// shows a toast.
		assertEquals("您还没下载或正在解压中", ShadowToast.getTextOfLatestToast());

		bar(m, R.id.search).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// From this screen the place is saved with type 1, not type 0, which is the type the
		// favourites list reopens here.
		assertTrue(DBHelper.getIfSave(102, 1) >= 0);
		assertEquals(-1, DBHelper.getIfSave(102, 0));

		m.findViewById(R.id.place_detail_all_item).performClick();
		Intent open = started(m);
		assertEquals(PlaceInfoViewer.class.getName(), open.getComponent().getClassName());
		// The place handed to the viewer carries the two map images the fetch filled in.
		assertEquals(2, ((MPlace) open.getParcelableExtra("place")).getMapImageList().size());
	}

	@Test
	public void trafficListsTheWaysToThePlace() {
		PlaceTraffic t = Robolectric.buildActivity(PlaceTraffic.class,
				new Intent().putExtra("place", place(1, "凤凰古城", 0, 0))).setup().get();
		waitFor(() -> listOf(t).getAdapter() != null);
		View row = listOf(t).getAdapter().getView(1, null, listOf(t));
		// The second row of the traffic list is the train.
		assertEquals("火车", ((TextView) row.findViewById(R.id.traffic_name)).getText());
	}

	private static ListView listOf(android.app.Activity a) {
		// The list is the only child of the content view; it has no id to find it by.
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void infoViewerPagesThroughTheMapImages() {
		MPlace p = place(102, "虹桥", 0, 0);
		// Both image addresses point at the content server, so the pager loads them over HTTP.
		for (String name : new String[] { "map1.png", "map2.png" }) {
			MImage image = new MImage();
			image.setUrl(server.base + "files/" + name);
			p.getMapImageList().add(image);
		}
		PlaceInfoViewer v = Robolectric.buildActivity(PlaceInfoViewer.class,
				new Intent().putExtra("place", p)).setup().get();
		ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The image arrives asynchronously, so the test waits until the first page has a drawable.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void routeMapShowsAMarkerPerPlace() {
		ArrayList<MPlace> places = new ArrayList<MPlace>();
		places.add(place(101, "沱江吊脚楼", 27.9487, 109.6002));
		places.add(place(102, "虹桥", 27.9479, 109.6021));
		PlaceMap map = Robolectric.buildActivity(PlaceMap.class,
				new Intent().putParcelableArrayListExtra("placeList", places)).setup().get();
		MapView view = (MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, view.getChildCount());
		// the first place is the centre; the second lies east and south of it
		View first = view.getChildAt(0), second = view.getChildAt(1);
		// The first marker's horizontal centre must be within 1 pixel of the map's centre.
		assertEquals(view.getWidth() / 2, (first.getLeft() + first.getRight()) / 2, 1);
		// Place 102 has the larger longitude (109.6021 against 109.6002) and the smaller latitude
		// (27.9479 against 27.9487), so its marker must lie to the right and lower.
		assertTrue(second.getLeft() > first.getLeft() && second.getBottom() > first.getBottom());
	}

	@Test
	public void placeFragmentsInflate() {
		// A bare BaseActivity serves as the host, with both fragments added into its content view.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		PlaceIntroduceFragment intro = new PlaceIntroduceFragment();
		PlaceMapImageFragment images = new PlaceMapImageFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro)
				.add(android.R.id.content, images).commit();
		// Runs the commit at once, so both fragments have their views before they are read.
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("景点介绍", ((TextView) ((ViewGroup) intro.getView()).getChildAt(0)).getText().toString());
		ViewGroup flow = (ViewGroup) ((ViewGroup) images.getView()).getChildAt(0);
		ImageView shown = (ImageView) flow.getChildAt(0);
		// The first image in the map-image fragment's flow has a drawable as soon as the fragment
		// inflates.
		assertNotNull(shown.getDrawable());
	}
}
