package com.valnomex.wl.global.async.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.valnomex.datainterface.api.ValnomexApi;
import com.valnomex.wl.global.StLog;

import java.io.InputStream;

/**
 * Fetches an image by HTTP GET, scales it to fit the box (width, height; NO_LIMIT = no limit on
 * that axis) keeping its aspect ratio and hands it to the callback on the UI thread (null on
 * failure). The constructor starts the fetch; ImageAsyncTaskStack can cancel it.
 */
public class FetchImageAsyncTask extends AsyncTask<Void, Void, BitmapDrawable> {

	public interface PostExecutionInterface {
		void onPostExecute(BitmapDrawable result, String url);
	}

	public static final int NO_LIMIT = -5;

	private final PostExecutionInterface callback;
	private final String url;
	private final int boxW, boxH;

	public FetchImageAsyncTask(PostExecutionInterface callback, String url, int width, int height,
			boolean b1, boolean b2, boolean b3, boolean b4, int i) {
		this.callback = callback;
		this.url = url;
		this.boxW = width;
		this.boxH = height;
		ImageAsyncTaskStack.addTask(this);
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected BitmapDrawable doInBackground(Void... v) {
		InputStream in = null;
		try {
			in = ValnomexApi.getServerStreamCloudFront(url);
			Bitmap b = in == null ? null : BitmapFactory.decodeStream(in);
			if (b == null || isCancelled()) {
				return null;
			}
			float scale = Float.MAX_VALUE;
			if (boxW != NO_LIMIT) scale = (float) boxW / b.getWidth();
			if (boxH != NO_LIMIT) scale = Math.min(scale, (float) boxH / b.getHeight());
			if (scale != Float.MAX_VALUE && scale > 0) {
				int w = Math.max(1, Math.round(b.getWidth() * scale));
				int h = Math.max(1, Math.round(b.getHeight() * scale));
				if (w != b.getWidth() || h != b.getHeight()) {
					b = Bitmap.createScaledBitmap(b, w, h, true);
				}
			}
			return new BitmapDrawable(Resources.getSystem(), b);
		} catch (Exception e) {
			StLog.log("FetchImageAsyncTask", "failed " + url + ": " + e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable result) {
		ImageAsyncTaskStack.taskDone(this);
		callback.onPostExecute(result, url);
	}

	@Override
	protected void onCancelled() {
		ImageAsyncTaskStack.taskDone(this);
	}
}
