package com.valnomex.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valnomex.wl.library.R;
import com.valnomex.wl.view.search.LocalMagActivity;

import java.io.File;

/**
 * The reader's page view. Pages are the files magPath + n + ".jpg" (n from 1). In portrait one
 * page is shown, in landscape the spread starting at an even page (0 = blank left page, cover
 * right). A tap on a page's hotspot opens it, a tap on the outer quarters or a swipe turns the
 * page, a tap in the middle toggles the overlay.
 */
public class ReaderView extends View {

	private final RttnMatrix rttnMatrix = new RttnMatrix(this);
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private LocalMagActivity owner;
	private String magPath;
	private int pageCount;
	private int pageNumber = 1;
	private final Bitmap[] bitmaps = new Bitmap[2];
	private final int[] bitmapPages = { -1, -1 };
	private final boolean[] hq = new boolean[2];

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onTap(e.getX(), e.getY());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (owner == null || e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) < getWidth() / 8f || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				turnPage(dx < 0);
				return true;
			}
		});
		// Quick taps each turn a page instead of making a double tap.
		gestures.setOnDoubleTapListener(null);
	}

	public void openMagazine(LocalMagActivity owner, String magPath, int pageCount, int page) {
		this.owner = owner;
		this.magPath = magPath;
		this.pageCount = pageCount;
		pageNumber = normalize(page);
		loadPages();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public RttnMatrix getRttnMatrix() {
		return rttnMatrix;
	}

	/** Shows the page (or its spread); tells the owner when the page changed. */
	public void goToPage(int page) {
		int p = normalize(page);
		boolean changed = p != pageNumber;
		pageNumber = p;
		loadPages();
		if (changed && owner != null) {
			owner.onPageChanged(p);
		}
	}

	public void turnPage(boolean next) {
		int step = rttnMatrix.getSlotCount();
		goToPage(next ? pageNumber + step : pageNumber - step);
	}

	/** A page file just arrived: shown at once when it belongs to the shown pages. */
	public void onPageArrived(int page) {
		if (page > 0 && (page == bitmapPages[0] || page == bitmapPages[1])) {
			loadPages();
		}
	}

	/** The shown pages are decoded again at full quality on the next load. */
	public void setHQbooleansFalse() {
		hq[0] = false;
		hq[1] = false;
	}

	/** Frees memory: the shown pages page and page + 1 are decoded at a quarter of their size. */
	public void setLeftAndRightPageToLowQual(int page) {
		for (int i = 0; i < 2; i++) {
			if (bitmapPages[i] > 0 && (bitmapPages[i] == page || bitmapPages[i] == page + 1)) {
				setSlot(i, bitmapPages[i], 4);
			}
		}
		invalidate();
	}

	/** Loads every shown page that is missing or not at full quality. */
	public void loadPages() {
		for (int i = 0; i < 2; i++) {
			int p = i < rttnMatrix.getSlotCount() ? pageInSlot(i) : -1;
			if (p != bitmapPages[i] || !hq[i]) {
				setSlot(i, p, 1);
			}
		}
		invalidate();
	}

	public void recycle() {
		for (int i = 0; i < 2; i++) {
			setSlot(i, -1, 1);
		}
	}

	/** The rectangle of the page shown in slot 0 (left or only page) or 1 (right page). */
	public RectF getPageRect(int slot) {
		Bitmap b = bitmaps[slot];
		return b != null ? rttnMatrix.layoutPage(slot, b.getWidth(), b.getHeight()) : rttnMatrix.layoutPage(slot, 3, 4);
	}

	private int normalize(int page) {
		if (pageCount > 0 && page > pageCount) {
			page = pageCount;
		}
		if (page < 1) {
			page = 1;
		}
		return rttnMatrix.isScreenLandscape() ? page - page % 2 : page;
	}

	private int pageInSlot(int slot) {
		int p = pageNumber + slot;
		return p < 1 || (pageCount > 0 && p > pageCount) ? -1 : p;
	}

	private void setSlot(int slot, int page, int sampleSize) {
		if (bitmaps[slot] != null) {
			bitmaps[slot].recycle();
			bitmaps[slot] = null;
		}
		bitmapPages[slot] = page;
		String path = magPath + page + ".jpg";
		if (page > 0 && magPath != null && new File(path).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmaps[slot] = BitmapFactory.decodeFile(path, options);
		}
		hq[slot] = bitmaps[slot] != null && sampleSize == 1;
	}

	private boolean onTap(float x, float y) {
		if (owner == null) {
			return false;
		}
		for (int i = 0; i < rttnMatrix.getSlotCount(); i++) {
			RectF r = getPageRect(i);
			int p = pageInSlot(i);
			if (p > 0 && r.contains(x, y) && owner.openHotspot(p, (x - r.left) / r.width(), (y - r.top) / r.height())) {
				return true;
			}
		}
		if (x < getWidth() / 4f) {
			turnPage(false);
		} else if (x > getWidth() * 3 / 4f) {
			turnPage(true);
		} else {
			owner.toggleOverlay();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		for (int i = 0; i < rttnMatrix.getSlotCount(); i++) {
			RectF r = getPageRect(i);
			if (bitmaps[i] != null) {
				canvas.drawBitmap(bitmaps[i], null, r, paint);
			} else if (pageInSlot(i) > 0) {
				// Not downloaded yet: a light page with its number.
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(r, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(getResources().getString(R.string.reader_page_loading, pageInSlot(i)), r.centerX(), r.centerY(), paint);
			}
		}
	}
}
