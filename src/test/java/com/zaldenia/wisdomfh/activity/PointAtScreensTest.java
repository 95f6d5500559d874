package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lormenia.sdk.FCodesListener;
import com.lormenia.sdk.FCodesManager;
import com.lormenia.sdk.FCodesManagerTest;
import com.lormenia.sdk.FCodesMsg;
import com.lormenia.sdk.FCodesTag;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.FCodesServer;

public class PointAtScreensTest extends AppTest {

	private static void done(boolean[] flag) {
		waitFor(() -> flag[0]);
	}

	private static FCodesListener.OnFCCompleteListener mark(final boolean[] flag) {
		return new FCodesListener.OnFCCompleteListener() {
			public void onSuccess() {
				flag[0] = true;
			}

			public void onFailure(int error, List<String> messages) {
				throw new AssertionError(messages);
			}
		};
	}

	@Test
	public void pointedTagsWithMessagesAreListedAndOpenTheirMessage() throws Exception {
		FCodesServer.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		FCodesManagerTest.giveCompass();
		app.fcMgr = new FCodesManager(app);
		boolean[] ready = { false };
		app.fcMgr.init(new FCodesListener.OnFCInitListener() {
			public void onUpdateProgress(int num) {
			}

			public void onComplete() {
				ready[0] = true;
			}

			public void onFailure(int error, List<String> messages) {
			}
		});
		FCodesManagerTest.moveTo(FCodesManagerTest.LAT, FCodesManagerTest.LNG);
		done(ready);
		String name = "虹桥标签" + System.nanoTime();
		boolean[] made = { false };
		app.fcMgr.tagCreate(FCodesManagerTest.tagHere(name, 270), null, mark(made));
		done(made);
		FCodesTag tag = null;
		for (FCodesTag t : app.fcMgr.getTagsInDistance(10)) {
			if (t.getName().equals(name)) {
				tag = t;
			}
		}
		FCodesMsg msg = new FCodesMsg();
		msg.setName("风雨桥的故事");
		msg.setLinkUrl(server.base + "files/place.png", FCodesMsg.MediaType_Url);
		boolean[] sent = { false };
		app.fcMgr.msgCreate(msg, Arrays.asList(tag), mark(sent));
		done(sent);
		FCodesManagerTest.turn(90);

		MonitorTagsActivity screen = Robolectric.buildActivity(MonitorTagsActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.montagslist);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.textViewTagName)).getText().toString().equals(name)) {
				at = i;
				assertEquals("距离：0.0 m", ((TextView) cell.findViewById(R.id.textViewTagDist)).getText().toString());
			}
		}
		grid.performItemClick(null, at, at);
		Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DisplayMsgActivity.class.getName(), open.getComponent().getClassName());

		DisplayMsgActivity page = Robolectric.buildActivity(DisplayMsgActivity.class, open).setup().get();
		idleFor(0);
		assertEquals("风雨桥的故事", page.getTitle().toString());
		WebView web = (WebView) page.findViewById(R.id.webViewDisplay);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(server.base + "files/place.png", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aMessageOfAnotherKindOrNoneIsNotShown() {
		FCodesMsg text = new FCodesMsg();
		text.setName("文字");
		text.setLinkUrl("", FCodesMsg.MediaType_Text);
		Robolectric.buildActivity(DisplayMsgActivity.class,
				new Intent().putExtra(FCodesMsg.Parcelable_Key, text)).setup();
		idleFor(0);
		assertEquals("Invalid message!", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(DisplayMsgActivity.class).setup();
		idleFor(0);
		assertEquals("message is empty!", ShadowToast.getTextOfLatestToast());
	}
}
