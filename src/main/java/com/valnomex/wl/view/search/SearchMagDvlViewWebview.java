package com.valnomex.wl.view.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Small web view showing a search hit's HTML summary on the row's background.
 */
public class SearchMagDvlViewWebview extends WebView {

	public SearchMagDvlViewWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		setFocusable(false);
	}

	public void loadStringData(String html) {
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
