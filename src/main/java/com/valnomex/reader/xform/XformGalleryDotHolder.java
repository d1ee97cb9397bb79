/*
 * Builds a horizontal row of round dots, one per image, and colours them so only the current index
 * is dark. initDots must run first: setCurrentDot recolours the children it created.
 */
package com.valnomex.reader.xform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.valnomex.wl.global.Sizes;

/**
 * Row of dots under the image gallery, one per image; the dot of the shown image is dark.
 */
public class XformGalleryDotHolder extends LinearLayout {

	private static final int DOT_ON = Color.parseColor("#444444");
	private static final int DOT_OFF = Color.parseColor("#bbbbbb");

	public XformGalleryDotHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void initDots(int count) {
		removeAllViews();
		// 24 units scaled by the size multiplier; half a dot of margin on each side puts one dot
		// width between neighbours, e.g. 24 px dots sit 24 px apart.
		int size = (int) (24 * Sizes.get().getSizeMultiplier());

		for (int i = 0; i < count; i++) {
			// Each dot gets its own drawable, so one can be recoloured without the others.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);

			View dotView = new View(getContext());
			dotView.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dotView, params);
		}
		// A single image needs no position indicator.
		setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		// Gives every dot its colour, with the first dark to match gallery index 0.
		setCurrentDot(0);
	}

	/**
	 * An index outside 0 to count - 1 leaves every dot light.
	 */
	public void setCurrentDot(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((GradientDrawable) getChildAt(i).getBackground()).setColor(i == index ? DOT_ON : DOT_OFF);
		}
	}
}
