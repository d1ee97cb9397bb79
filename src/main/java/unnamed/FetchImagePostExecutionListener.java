package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;
import com.valnomex.wl.view.maglib.list.MagDvlView;

/**
 * Shows a fetched cover on its tile (a plain frame when the fetch failed) and fades it in. A
 * result for a URL the tile no longer shows is dropped.
 */
public final class FetchImagePostExecutionListener implements PostExecutionInterface {
    private MagDvlView view;

    public FetchImagePostExecutionListener(MagDvlView magDvlView) {
        this.view = magDvlView;
    }

    @Override
    public final void onPostExecute(BitmapDrawable result, String url) {
        if (this.view.getParentData() == null || !url.equals(this.view.getParentData().getThumbService())) {
            return;
        }
        this.view.dvlMagDrawable.updateDrawableData(this.view.getContext(), result == null ? null : result.getBitmap(),
                this.view.coverW, this.view.coverH, this.view.getParentData().isXformCapable());
        this.view.cover.setImageDrawable(null);
        this.view.cover.setImageDrawable(this.view.dvlMagDrawable);
        StAnim.fadeView(this.view.cover, 300, 0f, 1f, null);
    }
}
