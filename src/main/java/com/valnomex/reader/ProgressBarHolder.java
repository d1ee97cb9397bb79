package com.valnomex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds the reader's download progress bar; hidden while no download is in progress.
 */
public class ProgressBarHolder extends FrameLayout {

	private final ProgressBar bar;

	public ProgressBarHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	/** With hideWhenDone the bar hides at 0 (reset) and at 100 percent. */
	public void setProgressPercent(int percent, boolean hideWhenDone) {
		bar.setProgress(percent);
		setVisibility(hideWhenDone && (percent <= 0 || percent >= 100) ? GONE : VISIBLE);
	}
}
