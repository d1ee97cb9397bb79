package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.valnomex.reader.xform.XformGalleryImage;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;

/**
 * Shows a fetched gallery image, if it is still the one the view was last bound to.
 */
public final class ImageFetchCallback implements FetchImageAsyncTask.PostExecutionInterface {
    private XformGalleryImage image;

    public ImageFetchCallback(XformGalleryImage xformGalleryImage) {
        this.image = xformGalleryImage;
    }

    @Override
    public final void onPostExecute(BitmapDrawable bitmapDrawable, String url) {
        // imageFetcher stays set, so later updates of the same view do not fetch again.
        if (bitmapDrawable != null && this.image.parentObject != null && url.equals(this.image.parentObject.getImageService())) {
            this.image.lastBitmapDrawableResult = bitmapDrawable;
            this.image.setImageDrawable(bitmapDrawable);
        }
    }
}
