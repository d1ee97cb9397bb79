/*
 * Self-drawn busy indicator. startAnim sets the percent, shows the view and starts a redraw loop
 * in which each onDraw advances the arc and schedules the next frame. stopAnim clears running and
 * hides the view.
 */
package com.valnomex.wl.global.magconnect.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Loading spinner: a turning arc on a dark disc, with the percent it is given in the middle
 * (nothing written for 0). Hidden until startAnim.
 */
public class SpinnerImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean running = false;
	private int percent = 0;
	private int angle = 0;

	public SpinnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum size is 56 dp in pixels, e.g. 112 px at density 2.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setVisibility(GONE);
	}

	public void startAnim(int percent) {
		this.percent = percent;
		setVisibility(VISIBLE);
		// Only the first start posts a redraw, because onDraw keeps the loop going itself; a
		// repeat call only updates the percent.
		if (!running) {
			running = true;
			invalidate();
		}
	}

	public void stopAnim() {
		running = false;
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the smaller side less 4 px; a view too small for that draws nothing, and the loop
		// stops.
		float r = Math.min(getWidth(), getHeight()) / 2f - 4;
		if (r <= 0) return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(170, 0, 0, 0));
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 6);
		paint.setColor(Color.parseColor("#33b5e5"));
		oval.set(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f);
		// The sweep is percent times 3.6 degrees but never under 60, e.g. 50 gives 180 and 10
		// gives 60.
		canvas.drawArc(oval, angle, Math.max(60, percent * 3.6f), false, paint);
		if (percent > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(r * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(percent + "%", cx, cy + r * 0.2f, paint);
		}
		if (running) {
			// 12 degrees every 40 ms makes one turn in 1.2 s.
			angle = (angle + 12) % 360;
			postInvalidateDelayed(40);
		}
	}
}
