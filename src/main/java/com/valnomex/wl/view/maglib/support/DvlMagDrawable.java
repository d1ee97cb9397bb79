/*
 * Draws a magazine cover into whatever bounds its host gives it. updateDrawableData replaces the
 * bitmap, the reported size and the marker flag together and then asks for a redraw, so draw
 * always paints from the latest call. A null or recycled bitmap falls back to the frame, so a
 * bitmap recycled elsewhere is never drawn.
 */
package com.valnomex.wl.view.maglib.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A magazine cover: a grey frame until the cover bitmap is there, then the cover; magazines with a
 * text mode get a blue corner marker.
 */
public class DvlMagDrawable extends Drawable {
	/**
	 * One paint serves the bitmap, the frame and the marker, so setAlpha and setColorFilter reach
	 * all of them; style and color are set again before each shape.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Bitmap cover;
	private int width, height;
	private boolean xform;

	public DvlMagDrawable(Context ctx) {
	}

	public void updateDrawableData(Context ctx, Bitmap cover, int width, int height, boolean xformCapable) {
		this.cover = cover;
		this.width = width;
		this.height = height;
		this.xform = xformCapable;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (cover != null && !cover.isRecycled()) {
			canvas.drawBitmap(cover, null, b, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#555555"));
			canvas.drawRect(b, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.parseColor("#999999"));
			// Inset by half the stroke width of 4, so the 2-pixel outer half of the stroke ends
			// exactly at the bounds and is not clipped.
			canvas.drawRect(b.left + 2, b.top + 2, b.right - 2, b.bottom - 2, paint);
		}
		if (xform) {
			// The marker side is a fifth of the bounds width but never below 8: 200 wide gives 40,
			// and 30 wide gives 8.
			int s = Math.max(8, b.width() / 5);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#1e88e5"));
			canvas.drawRect(b.right - s, b.top, b.right, b.top + s, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// A width of zero or less reports -1, which Drawable treats as having no intrinsic size.
		return width > 0 ? width : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return height > 0 ? height : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
