/*
 * Robolectric tests of the search screens, the favourites list, feedback, the More menu with About
 * and the web page, avatar editing, and two custom widgets. Each test builds its screen with
 * buildActivity().setup(), drives it through clicks, editor actions or direct onActivityResult
 * calls, and reads the result from views, toasts or the intent handed to started(). Search results
 * and place data come from the content server, so tests wait for them. Favourites and feedback go
 * through the app's database, which is why a second instance of the same screen can be checked to
 * see what was kept.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MCollect;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.widget.ScrollPager;
import com.zaldenia.wisdomfh.widget.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class InfoScreensTest extends AppTest {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Builds a new row view with no recycled view, so it works whether or not the list has been
	 * laid out yet.
	 */
	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchFromHomeListsResultsAndOpensOne() {
		SearchActivity_Modify s = Robolectric.buildActivity(SearchActivity_Modify.class).setup().get();
		TextView field = (TextView) bar(s, R.id.search_txt_modify);
		ListView results = list(s, R.id.list_search_modify);
		// With an empty field the search action is not handled and returns false.
		assertFalse(s.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null));

		// "虹" matches exactly one place on the server, 虹桥, whose id is 102.
		field.setText("虹");
		assertTrue(s.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null));
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("虹桥", rowText(results, 0, R.id.tv_title));
		assertEquals("横跨沱江的风雨桥。", rowText(results, 0, R.id.tv_description));
		results.performItemClick(null, 0, 0);
		Intent open = started(s);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals(Long.valueOf(102), ((MPlace) open.getParcelableExtra("place")).getId());

		// The clear button empties both the field and the result list. The back button then closes
		// the screen.
		bar(s, R.id.btnBackSpace_modify).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(0, results.getAdapter().getCount());
		bar(s, R.id.btnBack).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void olderSearchScreenSearchesAndClears() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView field = (TextView) s.findViewById(R.id.search_txt);
		ListView results = list(s, R.id.list_search);
		// As on the newer screen, an empty field does not start a search.
		assertFalse(s.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null));
		field.setText("城");
		// The clear button appears only once the field has text.
		assertEquals(View.VISIBLE, s.findViewById(R.id.btnBackSpace).getVisibility());
		// Tapping the search label runs the search. "城" matches two places, and 长城城楼 is listed
		// second.
		s.findViewById(R.id.txt_search).performClick();
		waitFor(() -> results.getAdapter().getCount() == 2);
		assertEquals("长城城楼", rowText(results, 1, R.id.tv_title));
		s.findViewById(R.id.btnBackSpace).performClick();
		assertEquals(0, results.getAdapter().getCount());
		// Clearing hides the clear button again.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.btnBackSpace).getVisibility());
	}

	@Test
	public void collectionListsFavouritesAndReopensThem() {
		// With no favourites saved, the screen says so in a toast.
		MineActivity empty = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("你还有没有收藏景点", ShadowToast.getTextOfLatestToast());
		empty.finish();

		// Saves two favourites: type 0 points at spot 1 and type 1 at place 102. Each id is one
		// past the last id saved.
		for (int type = 0; type <= 1; type++) {
			MCollect c = new MCollect();
			c.setId(DBHelper.getCollectLastid() + 1);
			c.setTitle(type == 0 ? "凤凰古城" : "虹桥");
			c.setContent("介绍");
			c.setRefId(type == 0 ? 1L : 102L);
			c.setReftype(type);
			DBHelper.saveCollect(c);
		}
		MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
		ListView rows = list(m, R.id.lv_shouchang);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("虹桥", rowText(rows, 1, R.id.tv_title));
		assertTrue(rowText(rows, 1, R.id.tv_time).length() > 0);
		// A type 1 favourite reopens the audio detail screen with the place, while a type 0 one
		// opens the spot detail screen with only its id in "pid".
		rows.performItemClick(null, 1, 1);
		Intent open = started(m);
		assertEquals(PlaceDetailMap.class.getName(), open.getComponent().getClassName());
		assertEquals(Long.valueOf(102), ((MPlace) open.getParcelableExtra("place")).getId());
		rows.performItemClick(null, 0, 0);
		open = started(m);
		assertEquals(PlaceDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(1L, open.getLongExtra("pid", 0));
	}

	@Test
	public void feedbackIsCheckedSavedAndKept() {
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// An empty submission is refused with a toast and nothing is saved.
		f.findViewById(R.id.bt_tijiao).performClick();
		assertEquals("内容不能为空，请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		TextView field = (TextView) f.findViewById(R.id.ed_feedback);
		for (String text : new String[] { "导览很好", "希望有英文" }) {
			field.setText(text);
			f.findViewById(R.id.bt_tijiao).performClick();
		}
		// Each submission clears the field and adds a row to the list.
		assertEquals("", field.getText().toString());
		assertEquals(2, list(f, R.id.lv_feedback).getAdapter().getCount());
		f.finish();
		// A new screen reads the saved entries back. The second row holds the later text and a
		// date beginning with a digit.
		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		ListView rows = list(again, R.id.lv_feedback);
		assertEquals("希望有英文", rowText(rows, 1, R.id.tv_cotent));
		assertTrue(rowText(rows, 1, R.id.tv_date).matches("\\d.*"));
	}

	@Test
	public void moreMenuAboutAndWebPage() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Each menu item starts its own screen. By the end of the three taps the More screen is
		// finishing.
		more.findViewById(R.id.tv_feedback).performClick();
		assertEquals(FeedBackActivity.class.getName(), started(more).getComponent().getClassName());
		more.findViewById(R.id.tv_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(more).getComponent().getClassName());
		more.findViewById(R.id.tv_onecard).performClick();
		assertEquals(WebViewActivity.class.getName(), started(more).getComponent().getClassName());
		assertTrue(more.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) bar(about, R.id.title2)).getText().toString());

		// With no "url" extra, the web screen loads its built-in address and shows the 一卡通 title.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://portal.example/qr-codes/location/", shadowOf(web).getLastLoadedUrl());
		assertEquals("一卡通", ((TextView) bar(page, R.id.title)).getText().toString());
		String url = server.base + "files/place.png";
		page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		web = (WebView) page.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Progress below 100 keeps the progress bar visible, and reaching 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, page.findViewById(R.id.pb).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editUserInfoTakesOrPicksACroppedAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityEditUserInfo e = Robolectric.buildActivity(ActivityEditUserInfo.class).setup().get();
		e.findViewById(R.id.tr_edit_user_img).performClick();
		// The action sheet is a private field, so it is read by reflection to reach its buttons.
		Field f = ActivityEditUserInfo.class.getDeclaredField("mActionSheet");
		f.setAccessible(true);
		PopupWindow sheet = (PopupWindow) f.get(e);
		assertTrue(sheet.isShowing());

		sheet.getContentView().findViewById(R.id.camare_take).performClick();
		assertFalse(sheet.isShowing());
		Intent take = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// Request code 1 is the camera result. It leads to a crop of the camera's output file into
		// a different file.
		e.onActivityResult(1, Activity.RESULT_OK, null);
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		assertNotEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		e.findViewById(R.id.tr_edit_user_img).performClick();
		((PopupWindow) f.get(e)).getContentView().findViewById(R.id.camare_select).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(e).getNextStartedActivityForResult().intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		// Request code 2 carries the picked picture's address, which becomes the crop input.
		e.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		Uri avatar = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the crop app writes the square picture where it was asked to
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/content/files/place.png"),
				java.nio.file.Paths.get(avatar.getPath()));
		ImageView shown = (ImageView) e.findViewById(R.id.edit_user_img);
		// Request code 3 is the crop result. The screen loads the file the crop wrote into the
		// avatar view.
		e.onActivityResult(3, Activity.RESULT_OK, null);
		assertEquals(64, shown.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void titleBarTakesItsAttributesAndScrollPagerCanStop() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The attribute set sets the title text, its colour, the left image and the right image's
		// width. The children are checked in the order title, left image, right image.
		TitleBar bar = new TitleBar(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text, "景区").addAttribute(R.attr.textColor, "#ff0000")
				.addAttribute(R.attr.leftImage, "@drawable/play").addAttribute(R.attr.rightImageWidth, "30px")
				.build());
		TextView title = (TextView) bar.getChildAt(0);
		assertEquals("景区", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(R.drawable.play, shadowOf(((ImageView) bar.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// "30px" becomes a layout width of exactly 30.
		assertEquals(30, bar.getChildAt(2).getLayoutParams().width);
		assertNotNull(bar.getBackground());

		ScrollPager pager = new ScrollPager(a);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// With scrolling turned off, the pager neither intercepts nor handles a down event, so
		// touches pass on to its children.
		pager.setScrollEnabled(false);
		assertFalse(pager.onInterceptTouchEvent(down));
		assertFalse(pager.onTouchEvent(down));
	}
}
