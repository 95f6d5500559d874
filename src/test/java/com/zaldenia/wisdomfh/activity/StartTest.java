/*
 * Covers the app from a fresh install: the splash prefetch and its one-time guide, the home tabs,
 * the update offer and download, and scanning QR codes from the More tab and from the capture
 * fragment. asInstalled starts the FCodesServer and grants the permissions and GPS provider the
 * screens expect. It runs before each test here, and other test classes call it directly. Scanning
 * chains three screens: the caller starts the scanner for a result, and the scanner asks the
 * camera for a photo. scan() hands a generated QR bitmap back along that path and relays the
 * scanner's answer to the caller. next() and dialogTitled() wait for a screen or dialog to appear
 * and then take it.
 */
package com.zaldenia.wisdomfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.fragment.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.FCodesServer;

public class StartTest extends AppTest {

	static final String LOCATION_PAGE = "http://scenic.example/qr-codes/location/";

	@Before
	public void asInstalled() throws Exception {
		// The server is up before any screen is built, so the requests screens make during setup
		// get answers.
		FCodesServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The location service shadow gets the GPS provider enabled, so screens asking for
		// location see a usable provider.
		shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
	}

	/** The screen the activity opened last, waiting for it as long as need be. */
	public static Intent next(Activity a) {
		// peek leaves the intent queued while the wait polls; only then is it removed, so the
		// following call sees the next started screen.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs what the home screen posted during setup before any test touches it.
		idleFor(0);
		return main;
	}

	@Test
	public void splashPrefetchesThenOpensTheGuideOnceAndThenHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The prefetch is expected to fill 4 banner ads and 3 places in memory, and to store the
		// same 3 places under parent id -11.
		waitFor(() -> MyApplication.mADList.size() == 4 && MyApplication.mPlaceList.size() == 3);
		waitFor(() -> DBHelper.loadAllPlace(-11).size() == 3);
		// The first launch opens the guide. The second splash below opens home, so the first
		// launch leaves state behind that the second one reads.
		assertEquals(Whatsnew.class.getName(), next(splash).getComponent().getClassName());
		waitFor(() -> splash.isFinishing());

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());

		// backed out of before its time: no page opens after the user has left
		SplashActivity left = Robolectric.buildActivity(SplashActivity.class, launcher).setup().pause().stop().destroy().get();
		// Real time passes and the looper is then idled, so any start still pending from the
		// destroyed splash gets its chance to run before the test asserts none happened.
		Thread.sleep(3500);
		idleFor(0);
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	/** Pages the guide to its last picture and taps it. */
	public static void tapLastPage(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The jump skips smooth scrolling, so the last page is current at once.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idleFor(0);
		// ViewPager keeps neighbouring pages as children in no fixed order, so every child with a
		// click listener is tapped instead of one picked by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void guidePagesThroughFourPicturesThenHome() {
		Whatsnew guide = Robolectric.buildActivity(Whatsnew.class).setup().get();
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		tapLastPage(guide);
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeTabsTitlesSearchAndBackTwiceToQuit() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Page 0, the home tab, has no bar title to check, hence the null.
		String[] titles = { null, "景区", "指一指", "更多" };
		int[] tabs = { R.id.main_home, R.id.main_travel, R.id.main_find, R.id.main_more };
		// Home is visited last, so the later checks of the first bar item and the search button
		// run with the home tab shown.
		for (int page : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(tabs[page]).performClick();
			assertEquals(page, pager.getCurrentItem());
			assertTrue(main.findViewById(tabs[page]).isSelected());
			// The search button is expected only on the home tab.
			assertEquals(page == 0 ? View.VISIBLE : View.GONE, bar(main, R.id.search).getVisibility());
			if (titles[page] != null) {
				assertEquals(titles[page], ((TextView) bar(main, R.id.tv4)).getText().toString());
			}
		}
		assertEquals(View.VISIBLE, bar(main, R.id.tv1).getVisibility());
		bar(main, R.id.search).performClick();
		assertEquals(SearchActivity_Modify.class.getName(), next(main).getComponent().getClassName());

		// The first back press only warns with a toast; the second one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static AlertDialog shown(String title) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static AlertDialog dialogTitled(String title) {
		// Returns the first showing AlertDialog with the given title once one appears.
		waitFor(() -> shown(title) != null);
		return shown(title);
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() {
		MainActivity main = home();
		// The home screen offers the update on its own; the positive button starts the download.
		dialogTitled("更新提醒!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = next(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent carries a file URI; the downloaded package must be as long as the
		// local copy it was served from.
		File apk = new File(install.getData().getPath());
		assertEquals(new File("stubs/content/files/wisdomfh.apk").length(), apk.length());
		// in the app's own folder, where no other app can swap the package
		assertEquals(main.getExternalFilesDir(null), apk.getParentFile());
	}

	@Test
	public void aFailedUpdateDownloadOffersToTryAgain() {
		// the place the update is written to can't take a file
		new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "temp.apk").mkdirs();
		home();
		dialogTitled("更新提醒!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the retry dialog's appearance is checked; none of its buttons is pressed.
		dialogTitled("下载失败，是否重新下载？");
	}

	/** A photo of the text as a QR code, as the camera would hand it back. */
	static Bitmap qrPhoto(String text) throws Exception {
		// Without the UTF-8 hint ZXing encodes in ISO-8859-1, and the Chinese texts scanned below
		// would lose their characters.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Each cell of the 200 by 200 matrix becomes one black or white pixel, so the
				// bitmap is the code at full size.
				photo.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return photo;
	}

	/** Runs the scanner started by the given screen on a photo; returns its answer. */
	static Intent scan(Activity from, Bitmap photo) {
		// The caller must already have started the scanner for a result; that pending intent is
		// consumed here.
		Intent open = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), open.getComponent().getClassName());
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, open).setup().get();
		// The scanner in turn asks the camera for a photo, also for a result.
		Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo is handed back as the "data" extra, where camera apps put a small bitmap when
		// no output file is given.
		shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(scanner.isFinishing());
		Intent answer = shadowOf(scanner).getResultIntent();
		// The scanner's code and intent are fed back under the caller's own request, so the caller
		// handles them as after a real scan; the answer may be null, as for the blank photo below.
		shadowOf(from).receiveResult(open, shadowOf(scanner).getResultCode(), answer);
		return answer;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void moreTabOpensEveryEntryAndScans() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.main_more).performClick();
		// The five More rows and the screens they open are paired by index.
		int[] rows = { R.id.tv_mydownload, R.id.tv_onecard, R.id.tv_mycollect, R.id.tv_feedback, R.id.tv_about_us };
		Class<?>[] screens = { DownLoadActivity.class, WebViewActivity.class, MineActivity.class,
				FeedBackActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}

		main.findViewById(R.id.tv_find).performClick();
		// A scanned link comes back in the result extra, and the home screen opens it in the web
		// view.
		assertEquals(LOCATION_PAGE, scan(main, qrPhoto(LOCATION_PAGE)).getStringExtra("result"));
		Intent page = next(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(LOCATION_PAGE, page.getStringExtra("url"));

		main.findViewById(R.id.tv_find).performClick();
		// Plain scanned text is only echoed as a toast.
		scan(main, qrPhoto("凤凰古城欢迎您"));
		assertEquals("凤凰古城欢迎您", ShadowToast.getTextOfLatestToast());

		// An all-white bitmap holds no code, so the scanner returns no intent.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		main.findViewById(R.id.tv_find).performClick();
		assertNull(scan(main, blank));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureTabShowsTheScannedText() throws Exception {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		CaptureFragment capture = new CaptureFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, capture).commit();
		// executePendingTransactions attaches the fragment now, so it can start the scanner
		// through its host; scan() reads that for-result intent from the host activity.
		host.getSupportFragmentManager().executePendingTransactions();
		capture.startMipcaActivityCapture();
		scan(host, qrPhoto("沱江"));
		TextView result = (TextView) ((ViewGroup) capture.getView()).findViewById(R.id.result);
		// The fragment receives the result and writes the decoded text into its result view.
		assertEquals("沱江", result.getText().toString());
	}
}
