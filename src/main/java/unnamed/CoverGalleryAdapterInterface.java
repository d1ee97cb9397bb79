/*
 * Supplies cover-gallery cells as plain TextViews and binds each one to a cover image URL by
 * starting a FetchImageAsyncTask. CoverImagePostExecution applies that task's result. The task is
 * kept as the view's tag so that a later rebind can remove it from the shared task stack.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valnomex.ui.dvl.DataViewListInterface;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;
import com.valnomex.wl.global.async.img.ImageAsyncTaskStack;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.CoverGalleryView;

public final class CoverGalleryAdapterInterface implements DataViewListInterface {
    /**
     * Package-private so CoverImagePostExecution can update lastW and lastH, which size newly
     * bound cells.
     */
    CoverGalleryView gallery;

    public CoverGalleryAdapterInterface(CoverGalleryView coverGalleryView) {
        this.gallery = coverGalleryView;
    }

    @Override
    public final View getNewView(Context context) {
        return new TextView(context);
    }

    @Override
    public final void updateViewData(View view, Object item, int position) {
        String url = (String) item;
        // A recycled view cancels the fetch it started for its earlier URL.
        ImageAsyncTaskStack.removeTaskFromStack((FetchImageAsyncTask) view.getTag());
        // The view starts white, sized like the last loaded cover, until its own image
        // arrives.
        int[] screenSize = Ton.get().getScreenSize();
        view.setBackgroundColor(Color.WHITE);
        ((TextView) view).setWidth(this.gallery.lastW);
        ((TextView) view).setHeight(this.gallery.lastH);
        // The size argument is the second screen-size entry minus 200; for example, 1280 gives
        // 1080.
        view.setTag(new FetchImageAsyncTask(new CoverImagePostExecution(this, url, view), url, FetchImageAsyncTask.NO_LIMIT, screenSize[1] - 200, true, true, false, false, 0));
    }
}
