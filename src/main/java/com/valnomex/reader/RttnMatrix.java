package com.valnomex.reader;

import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Page geometry of the reader: the screen orientation (one page in portrait, a spread of two in
 * landscape) and where each shown page lies in the view.
 */
public class RttnMatrix {

	private final View view;
	private final RectF[] pageRects = { new RectF(), new RectF() };

	public RttnMatrix(View view) {
		this.view = view;
	}

	public boolean isScreenLandscape() {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return dm.widthPixels > dm.heightPixels;
	}

	public int getSlotCount() {
		return isScreenLandscape() ? 2 : 1;
	}

	/**
	 * Fits a page of bw x bh into slot 0 (left or only page) or 1 (right page). The two pages of a
	 * spread meet in the middle of the view.
	 */
	public RectF layoutPage(int slot, int bw, int bh) {
		int slots = getSlotCount();
		float sw = view.getWidth() / (float) slots;
		float sh = view.getHeight();
		float scale = Math.min(sw / bw, sh / bh);
		float w = bw * scale;
		float h = bh * scale;
		float left = slot * sw + (slots == 1 ? (sw - w) / 2 : (slot == 0 ? sw - w : 0));
		pageRects[slot].set(left, (sh - h) / 2, left + w, (sh + h) / 2);
		return pageRects[slot];
	}
}
