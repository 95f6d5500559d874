/*
 * Shows the about screen and replaces the action bar with a custom view. In that view the back
 * arrow finishes the activity, the search button and main title are hidden, and the second title
 * shows fixed text.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.wisdomfh.R;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_main_layout);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);
	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		// Themes without an action bar return null, and the screen then shows without the custom
		// bar.
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// It is inflated with no parent, so the MATCH_PARENT params later given to
			// setCustomView decide its size.
			View v = inflator.inflate(layoutId, null);
			ImageButton search=(ImageButton) v.findViewById(R.id.search);
			search.setVisibility(View.GONE);
			ImageView btnBack = (ImageView) v.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AboutUsActivity.this.finish();
				}
			});
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setVisibility(View.GONE);
			TextView title2 = (TextView) v.findViewById(R.id.title2);
			title2.setText("关于我们");
			ActionBar.LayoutParams layout = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
}
