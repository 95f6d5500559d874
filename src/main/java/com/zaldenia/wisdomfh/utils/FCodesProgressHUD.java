/*
 * Drives one ProgressDialog and toasts through a Handler, so show, hide, text updates and toasts
 * are queued as messages and run on the handler's thread rather than the caller's. show queues a
 * SHOW and then an UPDATE carrying the text, and the queue keeps that order. The Context given to
 * the constructor backs both the dialog and every toast. dismiss ends its use by clearing pending
 * messages and dismissing the dialog directly.
 */
package com.zaldenia.wisdomfh.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 状态提示控制器
 *
 */
public class FCodesProgressHUD {

	public static final String TAG = "FCProgressHUD";

	/**
	 * The what codes, one for each branch of handleMessage below.
	 */
	private static final int HANDLE_PROGRESS_SHOW = 1;
	private static final int HANDLE_PROGRESS_UPDATE = 2;
	private static final int HANDLE_PROGRESS_HIDE = 3;
	private static final int HANDLE_TOAST_SHOW_SHORT = 4;
	private static final int HANDLE_TOAST_SHOW_LONG = 5;

	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so it
	 * must be created on a thread with a Looper, normally the UI thread.
	 */
	private Handler progressHandler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_PROGRESS_SHOW:
				if (progressDialog != null) {
					progressDialog.show();
				}
				break;
			case HANDLE_PROGRESS_HIDE:
				if (progressDialog != null) {
					progressDialog.hide();
				}
				break;
			case HANDLE_PROGRESS_UPDATE:
				if (progressDialog != null) {
					// msg.obj is cast to String, so UPDATE and toast messages must carry a String
					// or null.
					progressDialog.setMessage((String)msg.obj);
				}
				break;
			case HANDLE_TOAST_SHOW_SHORT:
				Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_TOAST_SHOW_LONG:
				Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public FCodesProgressHUD(Context context) {
		mContext = context;
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog starts with empty text until show supplies a message.
		progressDialog.setMessage("");
	}

	/**
	 * Listeners go straight to the dialog rather than through the handler.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		progressDialog.setOnCancelListener(cancelListener);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		progressDialog.setOnDismissListener(dismissListener);
	}

	/**
	 * 显示进度提示框
	 * 
	 * @param progressText
	 */
	public void show(String progressText) {
		progressHandler.sendMessage(Message.obtain(progressHandler, HANDLE_PROGRESS_SHOW));
		Message message = Message.obtain(progressHandler, HANDLE_PROGRESS_UPDATE);
		message.obj = progressText;
		progressHandler.sendMessage(message);
	}

	/**
	 * 隐藏进度提示框
	 */
	public void hide() {
		progressHandler.sendMessage(Message.obtain(progressHandler, HANDLE_PROGRESS_HIDE));
	}

	/**
	 * 显示Toast
	 * 
	 * @param content
	 */
	public void toast(int type,String content) {
		Message message;
		// Any type but Toast.LENGTH_SHORT gives a long toast.
		if (type == Toast.LENGTH_SHORT) {
			message = Message.obtain(progressHandler, HANDLE_TOAST_SHOW_SHORT);
		} else {
			message = Message.obtain(progressHandler, HANDLE_TOAST_SHOW_LONG);
		}
		message.obj = content;
		progressHandler.sendMessage(message);
	}

	/**
	 * 销毁资源
	 */
	public void dismiss() {
		// Unlike the other methods, this runs directly on the calling thread rather than through
		// the handler, so a show still queued there is dropped first.
		progressHandler.removeCallbacksAndMessages(null);
		progressDialog.hide();
		progressDialog.dismiss();
	}

}
