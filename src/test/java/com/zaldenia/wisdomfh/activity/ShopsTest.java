/*
 * Exercises the shop list screen, the shop detail page and the map page against the replies the
 * screens get: paging, pull-to-refresh, tab switching, search and the tap that opens a shop. The
 * helpers read the list's counts and rows with header and footer views left out, so every index in
 * the tests counts shops from zero. settle gives pending replies a fixed second. It is used where
 * nothing is meant to change, so there is no condition to wait for.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopsTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/**
	 * The adapter counts header and footer views too; with one of each, 12 adapter entries mean 10
	 * shop rows.
	 */
	private static int rows(Activity a) {
		return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
	}

	private static String row(Activity a, int i, int id) {
		ListView l = list(a);
		// The row is built fresh from the adapter at the header-shifted position, so i counts
		// shops, not list positions.
		return ((TextView) l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(id)).getText().toString();
	}

	/** Lets the replies of the requests made so far come in. */
	private static void settle() {
		// waitFor is given a condition on the clock alone, so this returns after one second
		// whether or not any reply arrived.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void pullDown(ListView l) {
		// All three events share one timestamp; the finger goes down at y 100 and lifts 600 px
		// lower, a downward drag that the test then expects to reload the list.
		long t = SystemClock.uptimeMillis();
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void shopListPagesTabsSearchAndOpensTheTappedShop() {
		ActivityShopList a = Robolectric.buildActivity(ActivityShopList.class).setup().get();
		waitFor(() -> text(a, R.id.shop_all_count).equals("共12家餐馆，排名无先后"));
		// The first page holds 10 of the 12 shops; the last adapter entry is the load-more footer
		// checked next.
		assertEquals(10, rows(a));
		assertEquals("无折扣", row(a, 0, R.id.shop_zhekou));
		assertEquals("8折", row(a, 1, R.id.shop_zhekou));
		View more = list(a).getAdapter().getView(list(a).getAdapter().getCount() - 1, null, list(a));
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		// The second page adds the remaining 2 shops, 10 + 2 = 12, and the footer hides because
		// nothing is left to load.
		waitFor(() -> rows(a) == 12);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("餐饮12号", row(a, 11, R.id.shop_name));

		pullDown(list(a));
		// A refresh reloads only the first page, so the list drops from 12 rows back to 10.
		waitFor(() -> rows(a) == 10);

		a.findViewById(R.id.shop_kezhan).performClick();
		waitFor(() -> text(a, R.id.shop_all_count).equals("共3家客栈，排名无先后"));
		assertEquals("客栈1号", row(a, 0, R.id.shop_name));
		// Nothing is waited for after this click; the assertions below read the screen straight
		// afterwards.
		a.findViewById(R.id.shop_canyin).performClick();
		// the tab's shops come from its cache at once
		assertEquals("共12家餐饮，排名无先后", text(a, R.id.shop_all_count));
		assertEquals(10, rows(a));

		((TextView) a.findViewById(R.id.shop_search_text)).setText("餐饮1");
		a.findViewById(R.id.shop_search).performClick();
		// Shop names run from 餐饮1号 to 餐饮12号. Those containing 餐饮1 are numbers 1, 10, 11 and 12,
		// which gives 4 results with 餐饮10号 second.
		waitFor(() -> text(a, R.id.shop_all_count).equals("共4个结果，排名无先后"));
		assertEquals("餐饮10号", row(a, 1, R.id.shop_name));
		// pulled down, the results are searched for again
		pullDown(list(a));
		// settle is used here instead of waitFor, because the expected state equals the current
		// one and a wrong count would only show once the reply lands.
		settle();
		assertEquals("共4个结果，排名无先后", text(a, R.id.shop_all_count));
		assertEquals(4, rows(a));
		((TextView) a.findViewById(R.id.shop_search_text)).setText("");
		a.findViewById(R.id.shop_search).performClick();
		// With the search text cleared, the tab's own count returns straight after the click,
		// without a wait.
		assertEquals("共12家餐饮，排名无先后", text(a, R.id.shop_all_count));

		ListView l = list(a);
		int second = 1 + l.getHeaderViewsCount();
		// The second shop row, shifted past the headers, is expected to carry id 1002 and discount
		// 80 in the intent.
		l.performItemClick(l.getAdapter().getView(second, null, l), second, second);
		Intent open = started(a);
		assertEquals(BusinessDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(1002L, open.getLongExtra("id", 0));
		assertEquals("80", open.getStringExtra("discount"));
	}

	@Test
	public void aLateReplyForAnotherTabLeavesTheShownTabAlone() {
		ActivityShopList a = Robolectric.buildActivity(ActivityShopList.class).setup().get();
		waitFor(() -> text(a, R.id.shop_all_count).equals("共12家餐馆，排名无先后"));
		a.findViewById(R.id.shop_kezhan).performClick();
		waitFor(() -> text(a, R.id.shop_all_count).equals("共3家客栈，排名无先后"));
		a.findViewById(R.id.shop_canyin).performClick();
		// pulled down on the restaurants, then the inns are shown before the reply comes
		a.onRefresh();
		a.findViewById(R.id.shop_kezhan).performClick();
		settle();
		// After the settle, the inn tab must still show its own 3 shops and not the restaurant
		// reply.
		assertEquals("共3家客栈，排名无先后", text(a, R.id.shop_all_count));
		assertEquals(3, rows(a));
		assertEquals("客栈1号", row(a, 0, R.id.shop_name));
	}

	@Test
	public void businessDetailShowsTheShopDialsAndMapsIt() {
		BusinessDetail d = Robolectric.buildActivity(BusinessDetail.class, new Intent()
				.putExtra("id", 1002L).putExtra("type", "restaurant").putExtra("discount", "80")).setup().get();
		// The page loads by id and type; waiting on the name means the reply has been applied.
		waitFor(() -> text(d, R.id.business_name).equals("餐饮2号"));
		// Discount 80 is expected to read 8折, and a shop with no address or phone shows the same
		// placeholder in both fields.
		assertEquals("8折", text(d, R.id.discount));
		assertEquals("暂无信息", text(d, R.id.business_address));
		assertEquals("暂无信息", text(d, R.id.business_tel));
		assertEquals("   餐饮2号的介绍。", text(d, R.id.business_name_intro));

		BusinessDetail e = Robolectric.buildActivity(BusinessDetail.class, new Intent()
				.putExtra("id", 1003L).putExtra("type", "restaurant").putExtra("discount", "10")).setup().get();
		waitFor(() -> text(e, R.id.business_tel).equals("0743-3200003"));
		// Discount 10 is expected to show the no-offer text instead of a rate.
		assertEquals("暂无优惠", text(e, R.id.discount));
		assertEquals("古城3号", text(e, R.id.business_address));
		e.findViewById(R.id.tel_btn).performClick();
		Intent dial = started(e);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dialing uses ACTION_DIAL with a tel: URI built from the shown number, so no call
		// permission is involved.
		assertEquals("tel:0743-3200003", dial.getData().toString());

		e.findViewById(R.id.map_btn).performClick();
		Intent map = started(e);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(109.5999, map.getDoubleExtra("x", 0), 0);
		assertEquals(27.9476, map.getDoubleExtra("y", 0), 0);
		MapActivity m = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		// The map view is the first child of the content frame, so the page sets it as its whole
		// layout.
		MapView view = (MapView) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, view.getChildCount());
		View marker = view.getChildAt(0);
		// The single marker must have its horizontal centre and its bottom edge on the map's
		// centre point, within 1 px, so its tip marks that point.
		assertEquals(view.getWidth() / 2, (marker.getLeft() + marker.getRight()) / 2, 1);
		assertEquals(view.getHeight() / 2, marker.getBottom(), 1);
	}
}
