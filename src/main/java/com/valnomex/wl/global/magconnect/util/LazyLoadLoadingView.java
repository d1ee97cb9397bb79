/*
 * Builds a full-size layout with a centered spinner image and, once setMessageText is first
 * called, a centered text label above the spinner. The spinner is created and given its id in
 * initView, so setMessageText can position the label against that id. startAnim and stopAnim pass
 * straight through to the spinner. The view sets its own click listener, which callers can
 * replace, as AsyncLoadingDialog does with its cancel listener.
 */
package com.valnomex.wl.global.magconnect.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.wl.global.ViewGenerator;

import unnamed.NoOpLoadingViewClickListener;

public class LazyLoadLoadingView extends RelativeLayout {
	private SpinnerImageView animSpinner;
	
	private TextView messageText = null;
	
	public LazyLoadLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	private OnClickListener getOnClickListener() {
		return new NoOpLoadingViewClickListener(this);
	}
	
	private void initView(Context a) {
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Clears any background at build time; a color set later by the owner, as
		// AsyncLoadingDialog does, replaces this.
		setNoBg();
		
		animSpinner = new SpinnerImageView(a, null);
		// This id is the anchor that setMessageText's ABOVE rule refers to, so it must be set
		// before the label is added.
		animSpinner.setId(66755);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(animSpinner, params);
		
		this.setOnClickListener(this.getOnClickListener());
	}
	
	public void setMessageText(String t) {
		// The label is created only on the first call; later calls only change its text. The
		// "Loading..." default is overwritten straight away by t.
		if(messageText == null) {
			messageText = ViewGenerator.genTextView(this.getContext(), 661166, 20, "Loading...", "#ffffff", false, false);
			messageText.setGravity(Gravity.CENTER);
			messageText.setPadding(40, 0, 40, 20);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the label directly above the spinner, so both stay centered as a group.
			params.addRule(RelativeLayout.ABOVE, animSpinner.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(messageText, params);
		}
		
		messageText.setText(t);
	}
	
	public void setNoBg() {
		this.setBackgroundDrawable(null);
	}
	
	public void startAnim() {
		animSpinner.startAnim(0);
	}
	
	public void stopAnim() {
		animSpinner.stopAnim();
	}
}
