/*
 * Receives the result of a FetchImageAsyncTask for a LargeMagPopup and binds it only while the
 * popup is still showing.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;
import com.valnomex.wl.view.maglib.support.LargeMagPopup;

/**
 * Puts the fetched large cover into the popup and keeps its bitmap for recycling.
 */
public final class LargeMagImagePostExecution implements PostExecutionInterface {
    private LargeMagPopup popup;

    public LargeMagImagePostExecution(LargeMagPopup largeMagPopup) {
        this.popup = largeMagPopup;
    }

    @Override
    public final void onPostExecute(BitmapDrawable result, String url) {
        // A null result, or a popup already closed, leaves the popup untouched, so no bitmap is
        // set on a dismissed window.
        if (result != null && this.popup.isShowing()) {
            // The bitmap is stored before the image is set, so the popup holds it from the moment
            // it is displayed.
            this.popup.recycleHolder = result.getBitmap();
            this.popup.largeMagImg.setImageDrawable(result);
        }
    }
}
