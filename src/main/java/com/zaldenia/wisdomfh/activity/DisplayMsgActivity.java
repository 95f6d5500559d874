/*
 * Shows the web page linked from a message passed in the intent, inside a WebView with a progress
 * overlay. While no load has finished, onResume posts a load message to uiHandler. The handler
 * sets up the WebView for the URL link type and updates the overlay from page progress. Pausing
 * stops the load, and the done flag keeps a page that reached 100% from reloading on later
 * resumes.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormenia.sdk.FCodesMsg;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.utils.FCodesProgressHUD;

/**民生图片（视频）信息详情*/
public class DisplayMsgActivity extends Activity {

	private static final String TAG = "DisplayActivity";
	private static final int HANDLE_LOAD_LINK = 0;
	private FCodesProgressHUD hud = null;
	private WebView wvMedia = null;
	private FCodesMsg msg = null;
	private RelativeLayout relativeLayoutParent = null;
	/**
	 * Set once page progress reaches 100; until then, each onResume starts the load again.
	 */
	private boolean done = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monmsgs);
		relativeLayoutParent = (RelativeLayout) findViewById(R.id.relativeLayoutParent);

		// webview is used to display link type of web page and image
		wvMedia = (WebView) findViewById(R.id.webViewDisplay);
		hud = new FCodesProgressHUD(this);
		// Cancelling the overlay stops the page load.
		hud.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (wvMedia != null) {
					wvMedia.stopLoading();
				}
			}
		});
		hud.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				return;
			}
		});
		
		msg = getIntent().getParcelableExtra(FCodesMsg.Parcelable_Key);
	}

	public void onResume() {
		hud.hide();
		if(!done){
			if (msg != null) {
				// The load goes through the handler, so it runs on the main thread after onResume
				// returns.
				this.uiHandler.sendMessage(Message.obtain(this.uiHandler, HANDLE_LOAD_LINK));
			} else {
				hud.toast(Toast.LENGTH_SHORT, "message is empty!");
				Log.e(TAG, "message is empty!");
			}
		}
		super.onResume();

		
	}

	public void onPause() {
		// A load stopped here before it reaches 100% leaves done false, so the next resume reloads
		// the page.
		hud.hide();
		if (wvMedia != null) {
			wvMedia.stopLoading();
		}
		super.onPause();

		
	}

	public void onDestroy() {
		hud.dismiss();

		if (wvMedia != null) {
			// The WebView is detached from its parent before it is destroyed.
			relativeLayoutParent.removeView(wvMedia);
			wvMedia.removeAllViews();
			wvMedia.destroy();
		}
		super.onDestroy();
	}


	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On Back, loading stops and the activity finishes, and the key still goes on to the
			// default handling.
			wvMedia.stopLoading();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// The title is set from the message name for every handled message.
			setTitle(msg.getName());
			
			switch (message.what) {
				case HANDLE_LOAD_LINK://网页
					switch (msg.getLinkType()) {
						case FCodesMsg.MediaType_Url:// web page link
							wvMedia.setVisibility(View.VISIBLE);
							wvMedia.getSettings().setJavaScriptEnabled(true);
							wvMedia.getSettings().setDefaultTextEncodingName("utf-8");
							wvMedia.getSettings().setBuiltInZoomControls(false);
							wvMedia.getSettings().setAppCacheEnabled(false);
							// No app cache and no HTTP cache are used, so each load fetches the
							// page again. The wide viewport with overview mode fits the page to
							// the screen width.
							wvMedia.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
							wvMedia.getSettings().setLoadWithOverviewMode(true);
							wvMedia.getSettings().setUseWideViewPort(true);
							wvMedia.loadUrl(msg.getLinkUrl());
							
							hud.show("Loading...");			
							wvMedia.setWebChromeClient(new WebChromeClient() {
								public void onProgressChanged(WebView view, int progress) {
									// Progress runs from 0 to 100 and the overlay text follows it,
									// for example "Loading... 40%".
									hud.show("Loading... " + progress + "%");
									if (progress >= 100) {
										done = true;
										hud.hide();
								    }
								}
							});
							break;
	
						default:
							// Any link type other than a URL only shows a toast.
							hud.toast(Toast.LENGTH_SHORT, "Invalid message!");
							break;
					}
					break;
	
				default:
					break;
			}
		}
	};

}
