/*
 * Button whose background is a StateListDrawable: pressed shows #d0d0d0 and every other state
 * #fafafa.
 */
package com.valnomex.wl.global.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** Full-width option button of OptionDialog: white, light grey while pressed. */
public class OptionButton extends Button {

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		StateListDrawable bg = new StateListDrawable();
		// States are matched in the order added, so the pressed entry must come before the empty
		// set, which matches every state.
		bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#d0d0d0")));
		bg.addState(new int[] {}, new ColorDrawable(Color.parseColor("#fafafa")));
		setBackgroundDrawable(bg);
	}
}
