/*
 * Drives the tag-monitoring grid and the message page against a live FCodesManager. A tag carrying
 * a message is placed and the device is turned; the grid is then expected to list the tag and open
 * its message for a result. The first test replaces the manager on MyApplication by hand, so each
 * part builds its screens only after fcMgr holds the manager it means to test. The second test
 * feeds the message page wrong or absent input and reads the toast it leaves.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lormenia.sdk.FCodesManager;
import com.lormenia.sdk.FCodesManagerTest;
import com.lormenia.sdk.FCodesMsg;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.MonitorTagsAdapter;
import com.zaldenia.wisdomfh.utils.FCodesProgressHUD;
import com.zaldenia.wisdomfh.app.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointAtScreensTest extends AppTest {

	@Test
	public void pointedTagsWithMessagesAreListedAndOpenTheirMessage() throws Exception {
		new StartTest().asInstalled();
		FCodesManagerTest.giveCompass();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.fcMgr = new FCodesManager(app);
		FCodesManagerTest.ready(app.fcMgr);
		// The nanoTime suffix gives the tag a name no earlier tag shares, so the loop below
		// matches this tag and not a leftover one.
		String name = "虹桥标签" + System.nanoTime();
		FCodesManagerTest.tagWithMessage(app.fcMgr, name, "风雨桥的故事", server.base + "files/place.png");
		FCodesManagerTest.turn(90);

		MonitorTagsActivity screen = Robolectric.buildActivity(MonitorTagsActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.montagslist);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Cells are built fresh from the adapter rather than read from the grid's children, so the
		// match does not depend on the grid having been laid out.
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.textViewTagName)).getText().toString().equals(name)) {
				at = i;
				// Only the matching cell's distance is checked; the tag is expected to read 0.0 m
				// from where the manager puts the user.
				assertEquals("距离：0.0 m", ((TextView) cell.findViewById(R.id.textViewTagDist)).getText().toString());
			}
		}
		grid.performItemClick(null, at, at);
		// The grid opens the message with startActivityForResult, so the intent is taken from the
		// for-result queue and not from the plain started list.
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DisplayMsgActivity.class.getName(), open.getComponent().getClassName());

		// The captured intent is replayed into a real DisplayMsgActivity, so the page is checked
		// with exactly the extras the grid sent.
		DisplayMsgActivity page = Robolectric.buildActivity(DisplayMsgActivity.class, open).setup().get();
		idleFor(0);
		assertEquals("风雨桥的故事", page.getTitle().toString());
		WebView web = (WebView) page.findViewById(R.id.webViewDisplay);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(server.base + "files/place.png", shadowOf(web).getLastLoadedUrl());

		// a manager that still has to init: the screen monitors once init has finished
		app.fcMgr.terminate();
		// The old manager is terminated before it is replaced. The new one is not made ready, and
		// the screen is built before the position and heading are set, so cells can only come
		// after a late init.
		app.fcMgr = new FCodesManager(app);
		MonitorTagsActivity first = Robolectric.buildActivity(MonitorTagsActivity.class).setup().get();
		GridView firstGrid = (GridView) first.findViewById(R.id.montagslist);
		FCodesManagerTest.moveTo(FCodesManagerTest.LAT, FCodesManagerTest.LNG);
		FCodesManagerTest.turn(90);
		waitFor(() -> firstGrid.getAdapter().getCount() > 0);

		// the adapter made with a context alone draws its rows too
		MonitorTagsAdapter plain = new MonitorTagsAdapter(app);
		// Row 0 is drawn next, so getTagsInDistance(10) must return at least one tag here; the tag
		// made above supplies it.
		plain.updateTagsArray(app.fcMgr.getTagsInDistance(10));
		View cell = plain.getView(0, null, firstGrid);
		assertEquals(app.fcMgr.getTagsInDistance(10).get(0).getName(),
				((TextView) cell.findViewById(R.id.textViewTagName)).getText().toString());
		// a progress shown and at once dismissed stays closed
		FCodesProgressHUD hud = new FCodesProgressHUD(first);
		hud.show("初始化");
		hud.dismiss();
		idleFor(0);
		// Idling first lets any posted show or dismiss run, so the assertion sees the dialog's
		// final state.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aMessageOfAnotherKindOrNoneIsNotShown() {
		// A text-type message with an empty link is expected to be rejected as invalid.
		FCodesMsg text = new FCodesMsg();
		text.setName("文字");
		text.setLinkUrl("", FCodesMsg.MediaType_Text);
		Robolectric.buildActivity(DisplayMsgActivity.class,
				new Intent().putExtra(FCodesMsg.Parcelable_Key, text)).setup();
		idleFor(0);
		assertEquals("Invalid message!", ShadowToast.getTextOfLatestToast());
		// With no extras at all, the page shows the empty-message toast instead.
		Robolectric.buildActivity(DisplayMsgActivity.class).setup();
		idleFor(0);
		assertEquals("message is empty!", ShadowToast.getTextOfLatestToast());
	}
}
