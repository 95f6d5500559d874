package com.zaldenia.wisdomfh.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldenia.wisdomfh.R;

/**
 * A sheet at the bottom of the screen with "take a photo" (camare_take) and "pick a photo"
 * (camare_select); their clicks go to the listener given.
 */
public class ActionSheetPopupWindow extends PopupWindow {

	public ActionSheetPopupWindow(Activity context, View.OnClickListener listener) {
		super(context.getLayoutInflater().inflate(R.layout.popup_action_sheet, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.camare_take).setOnClickListener(listener);
		getContentView().findViewById(R.id.camare_select).setOnClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
