/*
 * Robolectric tests of the travel-plan screens, driving them by clicks and reading what their
 * lists and map show. RoadProjectActivity is expected to load plans and show each one as days in
 * an expandable list. Tapping a place opens PlaceDetailMap with the tapped MPlace under the extra
 * "place". RoadDiyTravelFragment builds day-by-day itineraries from map markers, saves them as
 * line rows through DBHelper and shows them again in a new instance. The steps of the second test
 * depend on their order, since each save changes what the next screen instance reads back.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MPlace;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TravelPlansTest extends AppTest {

	/**
	 * Throws NullPointerException when the id is not under root and ClassCastException when the
	 * view is not a TextView, so a wrong id fails the test at once.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row with a null convertView instead of reading laid-out
	 * children, so the row can be read whether or not the list has been laid out.
	 */
	private static String row(ListView list, int i) {
		return text(list.getAdapter().getView(i, null, list), R.id.tv_title);
	}

	@Test
	public void plansShowTheirDaysAndPlaces() {
		ActivityController<RoadProjectActivity> screen = Robolectric.buildActivity(RoadProjectActivity.class).setup();
		RoadProjectActivity a = screen.get();
		ExpandableListView days = (ExpandableListView) a.findViewById(R.id.lv_road);
		// The test treats the second tab turning visible as the plans having loaded; with two
		// plans the third tab must stay GONE.
		waitFor(() -> a.findViewById(R.id.travel_sec_b).getVisibility() == View.VISIBLE);
		assertEquals("一日游", text(a.getWindow().getDecorView(), R.id.travel_sec_a));
		assertEquals("两日游", text(a.getWindow().getDecorView(), R.id.travel_sec_b));
		assertEquals(View.GONE, a.findViewById(R.id.travel_third).getVisibility());
		// Passing true for isExpanded and a null convertView makes the adapter build a new header
		// for day 1.
		View day = days.getExpandableListAdapter().getGroupView(0, true, null, days);
		assertEquals("第1天", text(day, R.id.tv_dijitian_dijitian));
		assertEquals("凤凰古城", text(day, R.id.tv_dijitian__jdian));
		// The count text keeps its two trailing spaces, which assertEquals checks exactly.
		assertEquals("3个景点  ", text(day, R.id.tv_dijitian_jigejdain));
		assertEquals("3公里", text(day, R.id.tv_dijitian_gongli));
		assertTrue(days.isGroupExpanded(0));
		assertEquals(3, days.getExpandableListAdapter().getChildrenCount(0));

		// The second tab swaps in the two-day plan, again with its days expanded.
		a.findViewById(R.id.travel_sec_b).performClick();
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		assertTrue(days.isGroupExpanded(1));
		View place = days.getExpandableListAdapter().getChildView(1, 0, false, null, days);
		assertEquals("长城城楼", text(place, R.id.tv_title));
		// flat positions: day 1, its two places, day 2, its first place
		days.performItemClick(place, 4, 0);
		// Flat position 4 reaches place 201 only while every group is expanded and day 1 holds
		// exactly two places.
		Intent open = started(a);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		// Id 201 is the place whose row shows 长城城楼, read back from the extra as a Parcelable
		// MPlace.
		assertEquals(Long.valueOf(201), ((MPlace) open.getParcelableExtra("place")).getId());
		// back from the place the plans are asked for again and the first is shown
		screen.pause().stop().restart().start().resume();
		// A single day again means the first plan is shown after the screen comes back.
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.v_02).getVisibility());
		a.findViewById(R.id.travel_sec_b).performClick();
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());

		a.findViewById(R.id.ll_diy).performClick();
		assertEquals(RoadDiyTravelFragment.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void homeMadeItineraryIsBuiltOnTheMapSavedAndShownAgain() {
		RoadDiyTravelFragment d = Robolectric.buildActivity(RoadDiyTravelFragment.class).setup().get();
		MapView map = (MapView) d.findViewById(R.id.bmapView);
		ListView list = (ListView) d.findViewById(R.id.listview);
		// BaiduMap.addOverlay hands each marker to the MapView through addMarker, so five children
		// means the markers are placed, and the test taps them as children by index.
		waitFor(() -> map.getChildCount() == 5);
		map.getChildAt(1).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("虹桥", row(list, 0));
		// Tapping a marker already chosen adds no second row and only shows a toast.
		map.getChildAt(1).performClick();
		assertEquals("您已经选择了该景点！", ShadowToast.getTextOfLatestToast());
		map.getChildAt(0).performClick();

		// Going to day 2 shows its own list, still empty, and turns the day-1 tab lightyellow.
		d.findViewById(R.id.tv_road_diy_sec).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(d.getResources().getColor(R.color.lightyellow),
				((TextView) d.findViewById(R.id.tv_road_diy_first)).getCurrentTextColor());
		map.getChildAt(3).performClick();
		assertEquals("长城城楼", row(list, 0));

		View add = d.findViewById(R.id.tv_add);
		// Two taps add the tabs for days three and four; a third tap is refused with a toast, so
		// four days is the maximum.
		add.performClick();
		add.performClick();
		assertEquals("第三天", text(d.getWindow().getDecorView(), R.id.tv_third));
		assertEquals("第四天", text(d.getWindow().getDecorView(), R.id.tv_forth));
		add.performClick();
		assertEquals("最多支持四天", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.tv_road_diy_first).performClick();
		// Day 1 kept both markers tapped before the switch: 虹桥 from child 1 at row 0 and the place
		// of child 0 at row 1.
		assertEquals(2, list.getAdapter().getCount());
		// The listener is called directly with a null view; only position 1 chooses the row, and
		// the dialog's positive button removes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(1, list.getAdapter().getCount());

		// Removing row 1 left 虹桥 at row 0, so tapping it opens that place.
		list.performItemClick(null, 0, 0);
		Intent open = started(d);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals("虹桥", ((MPlace) open.getParcelableExtra("place")).getName());

		d.findViewById(R.id.iv_save).performClick();
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.iv_save).performClick();
		// Two saves of the same itinerary keep two lines, one per place (虹桥 on day 1, 长城城楼 on day
		// 2), so a save does not duplicate rows.
		assertEquals(2, DBHelper.loadAllLine().size());

		d.findViewById(R.id.iv_load).performClick();
		assertEquals(DownLoadActivity.class.getName(), started(d).getComponent().getClassName());
		d.findViewById(R.id.iv_change).performClick();
		assertEquals("抱歉，暂时没有目的地切换!", ShadowToast.getTextOfLatestToast());

		// A new instance fills its days from the saved lines, not from the earlier screen.
		RoadDiyTravelFragment again = Robolectric.buildActivity(RoadDiyTravelFragment.class).setup().get();
		ListView saved = (ListView) again.findViewById(R.id.listview);
		assertEquals("虹桥", row(saved, 0));
		saved.performItemClick(null, 0, 0);
		assertEquals(Long.valueOf(102), ((MPlace) started(again).getParcelableExtra("place")).getId());
		again.findViewById(R.id.iv_save).performClick();
		// Saving an itinerary that has not changed still leaves two lines.
		assertEquals(2, DBHelper.loadAllLine().size());
		again.findViewById(R.id.tv_road_diy_sec).performClick();
		assertEquals("长城城楼", row(saved, 0));
		// a spot deleted from a day stays gone once saved
		saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		again.findViewById(R.id.iv_save).performClick();
		// Deleting day 2's only place and saving leaves just the line for 虹桥.
		assertEquals(1, DBHelper.loadAllLine().size());
		RoadDiyTravelFragment third = Robolectric.buildActivity(RoadDiyTravelFragment.class).setup().get();
		third.findViewById(R.id.tv_road_diy_sec).performClick();
		// A third instance showing an empty day 2 proves the deletion reached the database.
		assertEquals(0, ((ListView) third.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void itineraryEditorSwitchesDaysAndSaves() {
		RoadDiyActivity r = Robolectric.buildActivity(RoadDiyActivity.class).setup().get();
		ListView list = (ListView) r.findViewById(R.id.pro_list);
		r.findViewById(R.id.tv_road_diy_first).performClick();
		// This editor starts with four places on day 1 and two on day 2.
		assertEquals(4, list.getAdapter().getCount());
		r.findViewById(R.id.tv_road_diy_sec).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Of the three taps, two add days three and four and the last is refused with the four-day
		// toast checked below.
		for (int i = 0; i < 3; i++) {
			r.findViewById(R.id.tv_add).performClick();
		}
		assertEquals("第四天", ((TextView) r.findViewById(R.id.tv_forth)).getText().toString());
		assertEquals("最多支持四天", ShadowToast.getTextOfLatestToast());
		// A long click on the day-four tab reveals the remove icon.
		r.findViewById(R.id.tv_forth).performLongClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.iv_road_diy_remove).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals(PlaceDetailMap.class.getName(), started(r).getComponent().getClassName());
		r.findViewById(R.id.iv_save).performClick();
		// Saving here opens MineActivity, where RoadDiyTravelFragment only shows a toast.
		assertEquals(MineActivity.class.getName(), started(r).getComponent().getClassName());
	}
}
