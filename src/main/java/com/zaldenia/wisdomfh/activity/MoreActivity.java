/*
 * A menu screen whose three rows each open another activity, with every click handled by this
 * activity's onClick.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldenia.wisdomfh.R;

public class MoreActivity extends Activity implements View.OnClickListener{
	LinearLayout tv_feedback = null;
	LinearLayout tv_about_us = null;
	LinearLayout tv_onecard = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main_layout);
		tv_feedback = (LinearLayout)findViewById(R.id.tv_feedback);
		tv_about_us = (LinearLayout)findViewById(R.id.tv_about_us);
		tv_onecard	= (LinearLayout)findViewById(R.id.tv_onecard);
		tv_about_us.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_onecard.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch(v.getId()){
		case R.id.tv_onecard:
			intent = new Intent(MoreActivity.this, WebViewActivity.class);
			startActivity(intent);
			// Only this row finishes the menu after launching its target, so Back from the web
			// view skips this screen; the other two rows leave it on the stack.
			finish();
		break;
		case R.id.tv_feedback:
			intent = new Intent(MoreActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_about_us:
			intent = new Intent(MoreActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		default:break;
		}
		
	}

}
