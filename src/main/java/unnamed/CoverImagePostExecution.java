/*
 * Completion callback for one cover fetch. It either applies the bitmap to the bound view and
 * records its size on the gallery, or paints the view red.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;

final class CoverImagePostExecution implements PostExecutionInterface {
    private CoverGalleryAdapterInterface owner;
    private final String url;
    private final View view;

    CoverImagePostExecution(CoverGalleryAdapterInterface coverGalleryAdapterInterface, String url, View view) {
        this.owner = coverGalleryAdapterInterface;
        this.url = url;
        this.view = view;
    }

    @Override
    public final void onPostExecute(BitmapDrawable bitmapDrawable, String url) {
        // Success needs both a non-null bitmap and a URL equal to the one this callback was made
        // for; if either check fails, the view is painted red.
        if (url.equals(this.url) && bitmapDrawable != null) {
            this.view.setBackgroundDrawable(bitmapDrawable);
            // Storing the size here makes later cells start at this cover's dimensions; for
            // example, a 400 by 600 bitmap makes the next freshly bound cell 400 wide and 600
            // high.
            this.owner.gallery.lastW = bitmapDrawable.getBitmap().getWidth();
            this.owner.gallery.lastH = bitmapDrawable.getBitmap().getHeight();
            ((TextView) this.view).setWidth(this.owner.gallery.lastW);
            ((TextView) this.view).setHeight(this.owner.gallery.lastH);
            return;
        }
        // Red background marks a failed or outdated image load
        this.view.setBackgroundColor(Color.RED);
    }
}
