package com.valnomex.wl.view.maglib.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** A row of two magazine tiles side by side; the second is hidden when there is none. */
public class TwoMagsDvlView extends LinearLayout {
	private final MagDvlView magOne, magTwo;

	public TwoMagsDvlView(Context ctx) {
		super(ctx);
		setOrientation(HORIZONTAL);
		magOne = new MagDvlView(ctx);
		magTwo = new MagDvlView(ctx);
		addView(magOne, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(magTwo, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void updateViewData(TwoMagsDvlData data) {
		magOne.updateViewData(data.getDataOne());
		if (data.getDataTwo() != null) {
			magTwo.setVisibility(View.VISIBLE);
			magTwo.updateViewData(data.getDataTwo());
		} else {
			magTwo.unloadImageData();
			magTwo.setVisibility(View.INVISIBLE);
		}
	}
}
