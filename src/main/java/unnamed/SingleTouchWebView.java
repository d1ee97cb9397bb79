/*
 * Web view for the popup that passes only single-pointer touch events on to normal WebView
 * handling.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.valnomex.wl.global.WebviewPopup;

public final class SingleTouchWebView extends WebView {
    public SingleTouchWebView(WebviewPopup webviewPopup, Context context, AttributeSet attributeSet) {
        super(context, null);
    }

    // Multi-touch gestures are ignored
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false for two or more pointers reports the event as unhandled; for example, a
        // two-finger pinch never reaches WebView handling.
        if (motionEvent.getPointerCount() > 1) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }
}
