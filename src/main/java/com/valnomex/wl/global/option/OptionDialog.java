/*
 * Builds a full-screen translucent dialog listing up to five option buttons, stacked top to bottom
 * in the order of the constructor arguments, with null arguments skipped. Buttons are added to the
 * layout's content holder with consecutive ids, each placed below the one before. A button click
 * goes to a listener that is given the dialog and that option's runnable. A tap on the main layout
 * or a back press calls animateDismiss, which blocks touches and slides the holder before a
 * closing runnable. executeCancelRunnable runs the runnable set through setRunnableOnCancel, if
 * there is one.
 */
package com.valnomex.wl.global.option;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.library.R;

import unnamed.AnimateDismissClickListener;
import unnamed.CancelAndDismissRunnable;
import unnamed.DismissThenRunClickListener;

public class OptionDialog extends Dialog {
	/*
	 * Dialog which shows up to 5 option buttons.
	 */
	private RelativeLayout mainLayout, animHolderLayout, contentHolder;

	/**
	 * Incremented before each button is added, so ids run 1101, 1102, and so on, counting only the
	 * buttons actually added.
	 */
	private int idIncrementer = 1100;
	
	/**
	 * Is true only between animateShow and the start of animateDismiss.
	 */
	public boolean allowTouchEvents = false;

	private OptionData[] optionActions = new OptionData[5];
	private Runnable cancelRunnable;

	public OptionDialog(Activity a, OptionData df, OptionData dw,
			OptionData unsubscribeOption, OptionData view, OptionData cancel) {
		super(a, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		optionActions[0] = df;
		optionActions[1] = dw;
		optionActions[2] = unsubscribeOption;
		optionActions[3] = view;
		optionActions[4] = cancel;

		setContentView(R.layout.option_dialog);

		initStartupViews(a);

		animateShow();
	}

	private void addOptBtn(Context a, String text, Runnable r) {
		idIncrementer++;
		
		OptionButton ob = new OptionButton(a, null);
		ob.setId(idIncrementer);
		ob.setText(text);
		// The text size is in pixels and scaled by the size multiplier, so it is 48 px when the
		// multiplier is 1.
		ob.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * Sizes.get().getSizeMultiplier());
		ob.setTypeface(Typeface.DEFAULT_BOLD);
		ob.setTextColor(Color.parseColor("#444444"));
		ob.setPadding(0, 0, 0, 0);
		ob.setOnClickListener(getClickListenerButton(r));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The row height is the text size plus 150 scaled pixels; with a multiplier of 1 this
		// gives 48 + 150 = 198 px.
		params.height = (int) (ob.getTextSize() + 150 * Sizes.get().getSizeMultiplier());
		
		// The first button (1101) gets no rule and sits at the top. For example, if only dw and
		// view are given, view gets 1102 and is placed below dw's 1101.
		if(idIncrementer > 1101) {
			params.addRule(RelativeLayout.BELOW, idIncrementer - 1);
		}
		
		contentHolder.addView(ob, params);
	}

	public final void animateDismiss() {
		allowTouchEvents = false;
		CancelAndDismissRunnable cadr = new CancelAndDismissRunnable(this);
		// Touches are disabled first, so the slide animation cannot be interrupted. The runnable
		// given this dialog runs when the animation ends.
		StAnim.slideView(300, true, animHolderLayout, 0f, 0f, 0f, 1f, cadr);
	}
	
	public final void executeCancelRunnable() {
		if(cancelRunnable != null) {
			cancelRunnable.run();
		}
	}

	private View.OnClickListener getClickListenerButton(Runnable r) {
		return new DismissThenRunClickListener(this, r);
	}

	private View.OnClickListener getClickListenerMainLayout() {
		return new AnimateDismissClickListener(this);
	}

	private void initStartupViews(Context a) {
		mainLayout = (RelativeLayout) findViewById(R.id.optionDialogMainLayout);
		mainLayout.setOnClickListener(this.getClickListenerMainLayout());

		animHolderLayout = (RelativeLayout) findViewById(R.id.optionDialogOptionHolder);

		contentHolder = (RelativeLayout) findViewById(R.id.optionDialogOptionHolderContent);
		// Removes any children from the inflated layout so that only the generated buttons remain.
		contentHolder.removeAllViews();

		// The index order fixes the display order: df, dw, unsubscribeOption, view, cancel.
		for (int s = 0; s < optionActions.length; s++) {
			if (optionActions[s] != null) {
				addOptBtn(a, optionActions[s].getTitle(), optionActions[s].getActionRun());
			}
		}
	}

	public void animateShow() {
		show();
		
		// Touches are enabled only after show(), once the dialog is on screen.
		allowTouchEvents = true;
	}

	@Override
	public void onBackPressed() {
		animateDismiss();
	}
	
	public void setRunnableOnCancel(Runnable run) {
		cancelRunnable = run;
	}
}
