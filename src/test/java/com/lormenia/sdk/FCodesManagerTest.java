/*
 * Runs FCodesManager through init, users, tags and messages, monitoring and notification, location
 * and the tag camera, asserting each callback's error code (0 on success) and the state left
 * behind. Every test gets a manager built after the tag server starts, permissions are granted,
 * GPS is on and compass sensors exist, and terminates it afterwards. Position reaches the SDK only
 * through moveTo's simulated GPS fixes and heading only through turn's accelerometer and magnetic
 * readings. Result gathers one asynchronous outcome that await waits on, and the static helpers
 * ready, tagHere and tagWithMessage set up any manager given.
 */
package com.lormenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.zaldenia.wisdomfh.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FCodesServer;

/**
 * The SDK as the app calls it, against the tag-server stand-in. Device position and heading come
 * through Robolectric's location and sensor shadows.
 */
public class FCodesManagerTest extends AppTest {

	/** The device stands here; tags are made here too. */
	public static final double LAT = 27.9487, LNG = 109.6002;

	private Application app;
	private FCodesManager mgr;
	/**
	 * Bumped on each registration and joined to System.nanoTime so no user name repeats, since
	 * registering a taken name fails with 104.
	 */
	private static int unique;

	/** Collects one call's outcome. */
	public static class Result implements FCodesListener.OnFCCompleteListener, FCodesListener.OnFCLoginCompleteListener,
			FCodesListener.OnFCInitListener, FCodesListener.OnFCTagCameraCompleteListener {
		/**
		 * Volatile so the test thread, checking done through await, sees what callbacks write from
		 * the SDK's thread.
		 */
		volatile boolean done;
		volatile int error;
		volatile List<String> messages;
		volatile Object value;
		/**
		 * Appended under the Result's lock; the tests read it only after await returns.
		 */
		final List<Integer> progress = new ArrayList<Integer>();

		public void onSuccess() {
			done = true;
		}

		public void onSuccess(FCodesUser user) {
			value = user;
			done = true;
		}

		public void onSuccess(FCodesTag tag) {
			value = tag;
			done = true;
		}

		public void onComplete() {
			done = true;
		}

		public synchronized void onUpdateProgress(int num) {
			progress.add(num);
		}

		/**
		 * Failure sets done as well, so await returns either way; error stays 0 unless this runs.
		 */
		public void onFailure(int error, List<String> messages) {
			this.error = error;
			this.messages = messages;
			done = true;
		}

		Result await() {
			waitFor(() -> done);
			return this;
		}
	}

	@Before
	public void deviceAndServer() throws Exception {
		FCodesServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		giveCompass();
		mgr = new FCodesManager(app);
	}

	@After
	public void terminate() {
		mgr.terminate();
	}

	/** A fix from the GPS at the given place, handed to whoever listens. */
	public static void moveTo(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Accuracy of 5 m, the wall-clock time and the elapsed-realtime stamp make the fix current
		// and precise by either clock.
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		idleFor(0);
	}

	/** Gives the device a compass: the SDK looks for it when it is made. */
	public static void giveCompass() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sm);
		// The check stops a repeated call in one run from adding a second pair of sensors.
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		}
	}

	/** Sends the readings of a flat device facing the heading until the compass settles. */
	public static void turn(int heading) {
		turn(heading, 80);
	}

	/** Sends this many readings of a flat device facing the heading. */
	static void turn(int heading, int readings) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		double h = Math.toRadians(heading);
		// Each round sends a face-up gravity reading (9.81 on z) and then a magnetic one, in that
		// order.
		for (int i = 0; i < readings; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.81f }).build());
			// The field's horizontal part is 40 long and lies along the device's y axis at heading
			// 0, turning with the heading: at 90, x is -40 and y about 0, so north lies to the
			// device's left and its top faces east; the -20 on z dips the field downward.
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
					.setValues(new float[] { (float) (-40 * Math.sin(h)), (float) (40 * Math.cos(h)), -20 }).build());
		}
	}

	/** Inits the manager with the device here and waits for the outcome. */
	public static Result ready(FCodesManager m) {
		Result init = new Result();
		m.init(init);
		// The fix is sent after init is asked for, and await then holds until a callback ends it.
		moveTo(LAT, LNG);
		return init.await();
	}

	/**
	 * Through a ready manager: a tag here, pointed at by a device facing 90, carrying one message
	 * that links the page.
	 */
	public static void tagWithMessage(FCodesManager m, String tagName, String msgName, String page) {
		Result made = new Result();
		m.tagCreate(tagHere(tagName, 270), null, made);
		// Any creation error fails the calling test here, before the tag is looked up.
		assertEquals(0, made.await().error);
		FCodesTag tag = null;
		// With the device standing on the tag, a search within 10 finds it; if several share the
		// name, the last listed is used.
		for (FCodesTag t : m.getTagsInDistance(10)) {
			if (t.getName().equals(tagName)) {
				tag = t;
			}
		}
		FCodesMsg msg = new FCodesMsg();
		msg.setName(msgName);
		msg.setLinkUrl(page, FCodesMsg.MediaType_Url);
		Result sent = new Result();
		m.msgCreate(msg, Arrays.asList(tag), sent);
		assertEquals(0, sent.await().error);
	}

	/** A tag at the device's place, facing the given way, as the tag camera would make it. */
	public static FCodesTag tagHere(String name, int azimuth) {
		FCodesTag tag = new FCodesTag();
		tag.setName(name);
		FCodesLocation where = new FCodesLocation();
		where.setData("Location", LAT, LNG);
		tag.setData("Location", where);
		tag.setData("Azimuth", azimuth);
		// The tests read this pointing distance back unchanged through getPointDistance.
		tag.setPointDistance(50);
		return tag;
	}

	private FCodesTag myTag(String name) {
		for (FCodesTag t : mgr.getMyTags()) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}

	private FCodesUser register() {
		FCodesUser user = new FCodesUser();
		user.setName("walker" + (++unique) + System.nanoTime());
		user.setPassword("secret");
		user.setExtraId("x1");
		Result r = new Result();
		mgr.userRegister(user, r);
		assertEquals(0, r.await().error);
		return user;
	}

	@Test
	public void initReportsItsStepsAndTheManagerRunsAndStops() {
		Result init = ready(mgr);
		assertEquals(0, init.error);
		// Init is expected to report steps 1 to 4, once each and in order, through
		// onUpdateProgress.
		assertEquals(Arrays.asList(1, 2, 3, 4), init.progress);
		assertTrue(mgr.isReady());
		assertTrue(mgr.isStarted());
		// No compass reading has been sent yet, and the heading is expected to read 359.
		assertEquals(359, mgr.getData("Azimuth"));
		assertEquals(LAT, (Double) ((FCodesLocation) mgr.getData("Location")).getData("Latitude"), 1e-9);
		// setData accepts the offset as the string "12" and getData gives it back as the integer
		// 12; an unknown key is refused and reads null.
		assertTrue(mgr.setData("AccuracyOffset", "12"));
		assertEquals(12, mgr.getData("AccuracyOffset"));
		assertFalse(mgr.setData("Nothing", 1));
		assertNull(mgr.getData("Nothing"));
		// Stop and start toggle isStarted without a new init.
		mgr.stop();
		assertFalse(mgr.isStarted());
		mgr.start();
		assertTrue(mgr.isStarted());
		// With the API key "guide", an update is expected to leave a guide.db database in the
		// app's database folder.
		mgr.setAPIKey("guide");
		Result update = new Result();
		mgr.update(update);
		assertEquals(0, update.await().error);
		assertTrue(app.getDatabasePath("guide.db").exists());
	}

	@Test
	public void initCompletesSouthAndWestOfZeroAndTheHeadingTurnsThroughNorth() {
		Result init = new Result();
		mgr.init(init);
		// Both coordinates are negative, so init is checked south of the equator and west of
		// Greenwich.
		moveTo(-22.9, -43.2);
		assertEquals(0, init.await().error);
		assertTrue(mgr.isReady());
		turn(350);
		// Only three readings at 5 after settling at 350 leave the heading partway; the check
		// passes 350 up through 359 or 0 to 5, so a value that moved the long way round, such as
		// 180, fails.
		turn(5, 3);
		int heading = (Integer) mgr.getData("Azimuth");
		assertTrue("heading " + heading, heading >= 350 || heading <= 5);
	}

	@Test
	public void initFailsWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network is the only change from a normal setup; init must fail and
		// leave the manager not ready.
		shadowOf(cm).setActiveNetworkInfo(null);
		Result init = new Result();
		mgr.init(init);
		init.await();
		assertEquals(201, init.error);
		assertEquals(Arrays.asList("No network"), init.messages);
		assertFalse(mgr.isReady());
	}

	@Test
	public void usersRegisterLogInOutAndChange() {
		Result out = new Result();
		mgr.userLogout(out);
		// Logging out or modifying with no one logged in gives 108.
		assertEquals(108, out.await().error);
		FCodesUser change = new FCodesUser();
		change.setName("nobody");
		Result notLoggedIn = new Result();
		mgr.userModify(change, notLoggedIn);
		assertEquals(108, notLoggedIn.await().error);

		FCodesUser user = register();
		// Registering also logs the new user in; a second registration of the same user gives 104.
		assertEquals(user.getName(), mgr.userLoggedIn().getName());
		Result again = new Result();
		mgr.userRegister(user, again);
		assertEquals(104, again.await().error);

		Result logout = new Result();
		mgr.userLogout(logout);
		assertEquals(0, logout.await().error);
		assertNull(mgr.userLoggedIn());

		Result wrong = new Result();
		mgr.userLogin(user.getName(), "wrong", wrong);
		// A wrong password gives 107 with at least one message; the right one hands the user back
		// as the result's value.
		assertEquals(107, wrong.await().error);
		assertFalse(wrong.messages.isEmpty());
		Result login = new Result();
		mgr.userLogin(user.getName(), "secret", login);
		assertEquals(user.getName(), ((FCodesUser) login.await().value).getName());

		change.setName(user.getName());
		change.setPassword("newer");
		change.setExtraId("x2");
		Result modify = new Result();
		mgr.userModify(change, modify);
		assertEquals(0, modify.await().error);
		// The change takes effect on the logged-in user, seen through its extra id.
		assertEquals("x2", mgr.userLoggedIn().getExtraId());
	}

	@Test
	public void tagsAndMessagesAreMadeChangedLinkedAndRemoved() {
		ready(mgr);
		register();
		// The name carries System.nanoTime so myTag finds this tag and no earlier one.
		String name = "tag" + System.nanoTime();
		Result create = new Result();
		mgr.tagCreate(tagHere(name, 270), null, create);
		assertEquals(0, create.await().error);
		FCodesTag tag = myTag(name);
		assertNotNull(tag);
		assertEquals(270, tag.getData("Azimuth"));
		assertEquals(50, tag.getPointDistance());
		// The new tag is expected within 10 of the device, by id lookup, and with no message yet.
		assertTrue(mgr.getTagsInDistance(10).contains(tag));
		assertEquals(tag, mgr.tagById(tag.getId()));
		assertFalse(mgr.isMessagesOnTag(tag));

		FCodesMsg msg = new FCodesMsg();
		msg.setName("风雨桥");
		msg.setLinkUrl("http://127.0.0.1/page", FCodesMsg.MediaType_Url);
		Result msgCreate = new Result();
		mgr.msgCreate(msg, Arrays.asList(tag), msgCreate);
		assertEquals(0, msgCreate.await().error);
		// The newest of the user's messages is taken to be the one just made.
		FCodesMsg mine = mgr.getMyMessages().get(mgr.getMyMessages().size() - 1);
		assertEquals("风雨桥", mine.getName());
		assertEquals(mine, mgr.messageById(mine.getId()));
		assertTrue(mgr.isMessagesOnTag(tag));
		assertEquals(mine.getId(), mgr.messagesOnTag(tag).get(0).getId());
		assertEquals(tag.getId(), mgr.tagsWithMessage(mine).get(0).getId());

		FCodesMsg second = new FCodesMsg();
		second.setName("沱江");
		second.setLinkUrl("http://127.0.0.1/river", FCodesMsg.MediaType_Url);
		Result secondCreate = new Result();
		// A null tag list puts the second message on no tag, so only tagModify below links it.
		mgr.msgCreate(second, null, secondCreate);
		assertEquals(0, secondCreate.await().error);
		for (FCodesMsg m : mgr.getMyMessages()) {
			// The listed copy with that name replaces the local one, so later id checks use the
			// manager's own object.
			second = m.getName().equals("沱江") ? m : second;
		}
		tag.setName(name + "改");
		Result tagModify = new Result();
		mgr.tagModify(tag, Arrays.asList(second), tagModify);
		assertEquals(0, tagModify.await().error);
		assertEquals(name + "改", mgr.tagById(tag.getId()).getName());
		// Linking second alongside the first gives the tag two messages.
		assertEquals(2, mgr.messagesOnTag(tag).size());
		// a tag to be placed anew needs its photo
		Result noPhoto = new Result();
		mgr.tagModify(new FCodesTag(), null, noPhoto);
		assertEquals(FCodesStatus.Error_Tag_Image, noPhoto.await().error);
		mine.setName("虹桥");
		Result msgModify = new Result();
		mgr.msgModify(mine, null, msgModify);
		assertEquals(0, msgModify.await().error);
		assertEquals("虹桥", mgr.messageById(mine.getId()).getName());

		Result msgRemove = new Result();
		mgr.msgRemove(mine, msgRemove);
		assertEquals(0, msgRemove.await().error);
		assertNull(mgr.messageById(mine.getId()));
		// Removing the first message leaves only second on the tag.
		assertEquals(1, mgr.messagesOnTag(tag).size());
		assertEquals(second.getId(), mgr.messagesOnTag(tag).get(0).getId());
		Result tagRemove = new Result();
		mgr.tagRemove(tag, tagRemove);
		assertEquals(0, tagRemove.await().error);
		assertNull(mgr.tagById(tag.getId()));
		Result gone = new Result();
		mgr.tagRemove(tag, gone);
		// Removing the same tag again gives 103.
		assertEquals(103, gone.await().error);
	}

	@Test
	public void monitoringFindsThePointedTagAndNotifyTheNearOne() {
		ready(mgr);
		String name = "pointed" + System.nanoTime();
		FCodesTag pointed = tagHere(name, 270);
		// Notification is switched on for this tag within 100.
		pointed.setNeedNotify(true);
		pointed.setNotifyDistance(100);
		Result create = new Result();
		mgr.tagCreate(pointed, null, create);
		create.await();
		// Facing 90 points the device at the tag, which faces 270, before monitoring starts.
		turn(90);

		final List<FCodesTag> seen = new ArrayList<FCodesTag>();
		// A one-element final array, since the anonymous listener can only capture final or
		// effectively final locals.
		final boolean[] stopped = { false };
		mgr.registerOnFCMonitoringListener(new FCodesListener.OnFCMonitoringListener() {
			public void didStartMonitoring() {
			}

			public void didStopMonitoring() {
				stopped[0] = true;
			}

			public void didPointedAtTags(List<FCodesTag> tags) {
				// Each report replaces the list under its lock, since names reads it from the test
				// thread.
				synchronized (seen) {
					seen.clear();
					seen.addAll(tags);
				}
			}
		});
		mgr.startMonitoring(new FCodesMonitorParams());
		// The tag must appear while facing 90 and drop out after turning to 270.
		waitFor(() -> names(seen).contains(name));
		turn(270);
		waitFor(() -> !names(seen).contains(name));
		mgr.stopMonitoring();
		// didStopMonitoring is expected to have run by the time stopMonitoring returns.
		assertTrue(stopped[0]);

		final List<FCodesTag> near = new ArrayList<FCodesTag>();
		mgr.registerOnFCNotifyListener(new FCodesListener.OnFCNotifyListener() {
			public void didStartNotify() {
			}

			public void didStopNotify() {
			}

			public void didTagsInNotifyArea(List<FCodesTag> tags) {
				synchronized (near) {
					near.clear();
					near.addAll(tags);
				}
			}
		});
		mgr.startNotify();
		// The device stands on the tag, well inside its notify distance of 100.
		waitFor(() -> names(near).contains(name));
		mgr.stopNotify();
	}

	/** The names of the tags a listener was last told of; the SDK tells from its own thread. */
	private static List<String> names(List<FCodesTag> tags) {
		List<String> names = new ArrayList<String>();
		synchronized (tags) {
			for (FCodesTag t : tags) {
				names.add(t.getName());
			}
		}
		return names;
	}

	@Test
	public void locationListenerAndRequest() {
		mgr.start();
		final List<Double> lats = new ArrayList<Double>();
		mgr.registerLocationListener(location -> lats.add((Double) location.getData("Latitude")));
		moveTo(LAT, LNG);
		// Each fix is expected to reach the listener right away, without waiting.
		assertEquals(LAT, lats.get(lats.size() - 1), 1e-9);
		lats.clear();
		mgr.requestLocation();
		// requestLocation is expected to deliver exactly one more location, and none arrive after
		// unregistering.
		assertEquals(1, lats.size());
		mgr.unregisterLocationListener();
		moveTo(28, 110);
		assertEquals(1, lats.size());
	}

	@Test
	public void tagCameraPutsThePictureOnTheTagOrReportsCancel() {
		mgr.start();
		moveTo(LAT, LNG);
		// launchTagCamera starts FCodesCameraActivity for a result, which in turn asks for an
		// image capture; the test plays the camera by answering with a 40 by 30 bitmap in the
		// "data" extra.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Result taken = new Result();
		mgr.launchTagCamera(caller, null, taken);
		Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
		FCodesCameraActivity camera = Robolectric.buildActivity(FCodesCameraActivity.class, open).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The tag comes back as the value, carrying the photo and the place of the last fix.
		FCodesTag tag = (FCodesTag) taken.await().value;
		assertEquals(40, tag.getImage().getWidth());
		assertEquals(LAT, (Double) ((FCodesLocation) tag.getData("Location")).getData("Latitude"), 1e-9);
		// the tag stays where the photo was taken when the phone moves on (a second later: the
		// SDK asks for fixes a second apart)
		idleFor(1000);
		moveTo(28, 110);
		assertEquals(LAT, (Double) ((FCodesLocation) tag.getData("Location")).getData("Latitude"), 1e-9);
		// The camera activity closes itself once the photo is handed over.
		assertTrue(camera.isFinishing());

		Result cancelled = new Result();
		// This time a tag is passed in; cancelling the capture must fail the call.
		mgr.launchTagCamera(caller, new FCodesTag(), cancelled);
		camera = Robolectric.buildActivity(FCodesCameraActivity.class,
				shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
		capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("User cancelled"), cancelled.await().messages);
	}
}
