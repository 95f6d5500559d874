package com.zaldenia.wisdomfh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaldenia.wisdomfh.app.MyApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.ContentServer;

/**
 * Base of the tests that run the app against the content-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	/** The location-tag SDK lives as long as the process: a test ends the one its app made. */
	@After
	public void endTagSdk() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		if (app.fcMgr != null) {
			app.fcMgr.terminate();
		}
	}

	/** Runs the UI thread until the condition holds, as replies and images arrive. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** Runs the UI thread for a while, timers included. */
	public static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The view with this id in the activity's custom action bar. */
	public static View bar(Activity activity, int id) {
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	/** The activity the given one started last, with its intent. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
