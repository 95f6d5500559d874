/*
 * A ProgressDialog that a touch outside won't close when made through createDialog, with a
 * setMessage that returns the dialog so calls can chain.
 */
package com.zaldenia.wisdomfh.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a spinner with a message.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}
}
