/*
 * Shows a dimmed loading spinner with a message while a caller-supplied task runs through an
 * ObjectAsyncTask. The constructor does all the work in order: it builds and animates the view,
 * shows the dialog, then creates the task with a callback that is handed this dialog.
 * cancelLoadDialog sets cancelClicked before dismissing, so holders of the dialog can tell a user
 * cancel (back press or the view's click listener) from a plain dismissLoadDialog.
 */
package com.valnomex.wl.global.magconnect.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;

import unnamed.CancelLoadDialogClickListener;
import unnamed.DialogAsyncTaskCallback;

public class AsyncLoadingDialog extends Dialog {
	/**
	 * Values for themeScreenStyle; SCREEN_FULL also hides the status bar.
	 */
	public final static int SCREEN_FULL = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
	
	public final static int SCREEN_NORMAL = android.R.style.Theme_Translucent_NoTitleBar;
	
	public boolean cancelClicked = false;
	
	private LazyLoadLoadingView v;
	
	public AsyncLoadingDialog(Activity a, int themeScreenStyle, String messageText, ObjectAsyncTaskInterface asyncTask) {
		super(a, themeScreenStyle);
		
		v = new LazyLoadLoadingView(a, null);
		v.setBackgroundColor(Color.parseColor("#cc000000"));
		v.startAnim();
		v.setOnClickListener(getLoadingClickListener());
		
		v.setMessageText(messageText);
		
		setContentView(v);
		
		StAnim.fadeView(v, 300, 0f, 1f, null);
		
		// The dialog is shown before the task is created, so the spinner is visible while the work
		// runs.
		show();
		
		DialogAsyncTaskCallback callback = new DialogAsyncTaskCallback(this, asyncTask);
		new ObjectAsyncTask(callback, null, true);
	}
	
	public final void cancelLoadDialog() {
		cancelClicked = true;
		dismissLoadDialog();
	}
	
	public final void dismissLoadDialog() {
		// The spinner animation is stopped on every dismissal path, because cancelLoadDialog also
		// goes through here.
		v.stopAnim();
		this.dismiss();
	}
	
	private View.OnClickListener getLoadingClickListener() {
		return new CancelLoadDialogClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		cancelLoadDialog();
	}
}
