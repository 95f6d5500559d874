/*
 * Startup screen. It records connectivity in MyApplication, fires requests for hot places and home
 * ads, and after a fixed delay opens the next page. On a first start, meaning the stored flag is
 * empty or "true", it sets the flag to "false" and opens Whatsnew; otherwise it opens
 * MainActivity. Replies are matched to their requests by tag. Places replace MyApplication's place
 * list and are saved through DBHelper, and ad strings replace its ad list. Pending requests are
 * cancelled in onPause and the timer in onDestroy.
 */
package com.zaldenia.wisdomfh.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements NetHelper.OnResponseListener {
	private static String IS_FIRST_START = "IsFirstStart";
	/**
	 * Tags returned by NetHelper. They are compared by identity in OnResponse, passed to
	 * NetHelper.cancel, and set to null once their reply is applied.
	 */
	Object mGetHotTag, mGetADTag, mCheckUpdateTag;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the requests are issued, so MyApplication's network state is set first.
		initNetwork();
		setContentView(R.layout.activity_splash);
		mGetHotTag = NetHelper.requestGetHotPlace(this);
		mGetADTag = NetHelper.requestGetHomeAD(this);
		startSplash();
	}

	@SuppressWarnings("unused")
	private void startSplashNew(View view) {
		AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
		aa.setDuration(3000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				String isFirstStart = MyApplication.getSharedConfig(IS_FIRST_START);
				if (isFirstStart.equals("") || isFirstStart.equals("true")) {
					MyApplication.setSharedConfig(IS_FIRST_START, "false");
					gotoHelpPage();
				} else {
					gotoHomePage();
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
	}

	private void initNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network; that case is treated
		// as unavailable, and the type is stored only when connected.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			MyApplication.setNetworkAvailable(true);
			MyApplication.setNetworkType(info.getType());
		} else {
			MyApplication.setNetworkAvailable(false);
		}
	}

	private void startSplash() {
		timer = new Timer();
		// The task runs once on the Timer's own thread, not the main thread. Any exception while
		// routing just finishes the splash screen.
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					String isFirstStart = MyApplication.getSharedConfig(IS_FIRST_START);
					if (isFirstStart.equals("") || isFirstStart.equals("true")) {
						MyApplication.setSharedConfig(IS_FIRST_START, "false");
						gotoHelpPage();
					} else {
						gotoHomePage();
					}
				} catch (Exception e) {
					SplashActivity.this.finish();
				}
			}
		}, 2999);
	}

	private void gotoHelpPage() {
		Intent i = new Intent(SplashActivity.this, Whatsnew.class);
		SplashActivity.this.startActivity(i);
		SplashActivity.this.finish();
	}

	private void gotoHomePage() {
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();
		// Called after finish: the opening page slides in with activity_open_right, and the exit
		// animation 0 means none.
		overridePendingTransition(R.anim.activity_open_right, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object response) {
		// A null response leaves its tag set and changes nothing. Each list is cleared and
		// refilled, so repeated replies replace data rather than append to it.
		if (mGetHotTag == tag && response != null) {
			ArrayList<MPlace> list = (ArrayList<MPlace>) response;
			if (null != list) {
				MyApplication.mPlaceList.clear();
				MyApplication.mPlaceList.addAll(list);
				DBHelper.saveAllPlace(list);
			}
			mGetHotTag = null;
		} else if (mGetADTag == tag && response != null) {
			ArrayList<String> list = (ArrayList<String>) response;
			if (null != list) {
				MyApplication.mADList.clear();
				MyApplication.mADList.addAll(list);
			}
			mGetADTag = null;
		}
	}

	@Override
	protected void onPause() {
		// Cancels both requests when the splash leaves the foreground; a reply that arrives later
		// has nothing listening.
		NetHelper.cancel(mGetADTag);
		NetHelper.cancel(mGetHotTag);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Backing out of the splash ends its timer, so no page opens after the user has left.
		timer.cancel();
		super.onDestroy();
	}
}
