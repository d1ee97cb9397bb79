/*
 * Runs as a single Robolectric test on a 360x640 dp xxhdpi screen with native graphics, so the
 * decor view can be drawn into a real bitmap. It waits up to 30 seconds for the library, idles
 * about two more seconds, then prints each visible non-empty text and writes the PNG.
 */
package com.valnomex.test;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnomex.standin.ApiStandInServer;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.svenskgolf.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the API stand-in, launches MainActivity under Robolectric
 * until the library is shown, prints the visible texts and saves target/screen.png.
 * Not part of the test suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiStandInServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 30000;
		// The library counts as loaded once the toolbar is attached and Ton holds a magazine list.
		// On timeout the loop simply ends and the assertion below reports it.
		while ((activity.toolbar.getParent() == null || Ton.get().magazineList == null) && System.currentTimeMillis() < end) {
			idle(50);
		}
		org.junit.Assert.assertNotNull("the library did not load", Ton.get().magazineList);
		// Forty rounds of idle(50) give roughly two seconds of wall time.
		for (int i = 0; i < 40; i++) {
			idle(50); // cover images arrive from background tasks
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("---- screen texts ----");
		printTexts(decor);
		// The bitmap takes the decor view's laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- saved target/screen.png (" + decor.getWidth() + "x" + decor.getHeight() + ") ----");
	}

	/**
	 * Runs whatever is queued on the main looper, then sleeps so background threads can post more.
	 */
	private static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is not visible, which skips the whole
		// branch.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty TextViews with some part on screen are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
