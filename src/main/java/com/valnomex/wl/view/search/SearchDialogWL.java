package com.valnomex.wl.view.search;

import android.app.Dialog;

import com.valnomex.wl.global.MainActivityBase;

/**
 * Full-screen search dialog opened from the toolbar; it holds the SearchMainView.
 */
public class SearchDialogWL extends Dialog {
	public final SearchMainView searchMainView;

	public SearchDialogWL(MainActivityBase activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		searchMainView = new SearchMainView(activity, null);
		setContentView(searchMainView);
	}
}
