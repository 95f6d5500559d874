/*
 * Shows a web page in a WebView with JavaScript and zoom enabled. It loads the intent's "url"
 * extra, or the default address when that extra is missing. A WebChromeClient drives a progress
 * bar and hides it once loading reaches 100. The custom action bar carries a fixed title, and its
 * tv1 view closes the activity.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenia.wisdomfh.R;

public class WebViewActivity extends Activity {
	ProgressBar pb;
	/**
	 * Default page, replaced in onCreate when the intent carries a "url" string.
	 */
	private String url = "http://portal.example/qr-codes/location/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		Intent i = getIntent();

		if (i != null) {
			// keep the default page when no url is passed
			String extraUrl = i.getStringExtra("url");
			if (extraUrl != null) {
				url = extraUrl;
			}
		}
		setActionBarLayout(R.layout.actionbar_custom_activity_layout1);
		pb = (ProgressBar) findViewById(R.id.pb);
		// A maximum of 100 matches the 0 to 100 range passed to onProgressChanged.
		pb.setMax(100);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// The built-in controls work only because setSupportZoom(true) is set just above.
		webView.getSettings().setBuiltInZoomControls(true);
		// ProgressChromeClient only drives the progress bar.
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(url);

	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			((TextView) v.findViewById(R.id.title)).setText("一卡通");
			// tv1 acts as the back control and simply finishes the activity.
			v.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					WebViewActivity.this.finish();
				}
			});
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);

		}

	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar follows the reported value, for example 40 shows 40 of 100. At exactly 100
			// it is removed from the layout with GONE.
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
