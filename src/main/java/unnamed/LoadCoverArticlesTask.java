/*
 * Loads the cover gallery. doInBackground calls the article findAll API with the user's token and
 * a limit of 25, and turns each article's overlay service string into an image URL. It then builds
 * a DataViewListAdapter over those URLs using the gallery's adapter interface. onPostExecute
 * attaches that adapter to the gallery only when one was built.
 */
package unnamed;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.json.JsonArticle;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.ui.dvl.DataViewListAdapter;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.CoverGalleryView;

import java.util.ArrayList;

public final class LoadCoverArticlesTask implements ObjectAsyncTaskInterface {
    private CoverGalleryView gallery;

    public LoadCoverArticlesTask(CoverGalleryView coverGalleryView) {
        this.gallery = coverGalleryView;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn objectAsyncReturn) {
        PapJson libGet = ApiHlp.callApi("article/", "findAll", Ton.get().getTokenUid(), "limit", "25");
        // Only a code of 100 counts as success; any other code is logged and null is returned,
        // which leaves the gallery's adapter unchanged.
        if (libGet.getCode() == 100) {
            ArrayList<JsonArticle> articleList = libGet.getArticleList();
            ArrayList<String> overlayUrls = new ArrayList<String>();
            for (int i = 0; i < articleList.size(); i++) {
                // Each "%u" in the overlay string becomes "1"; for example, "img/%u.jpg" gives
                // "img/1.jpg".
                overlayUrls.add(articleList.get(i).jOverlayService().replace("%u", "1"));
            }
            return new ObjectAsyncReturn(new Object[]{new DataViewListAdapter(this.gallery.coverGallery.getContext(), 0, overlayUrls, this.gallery.getGalleryAdapterInterface())});
        }
        StLog.log("CoverGalleryView", "CoverGalleryView | ERROR libGet code: " + libGet.getCode());
        return null;
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn objectAsyncReturn) {
        if (objectAsyncReturn != null) {
            this.gallery.coverGallery.setAdapter((DataViewListAdapter) objectAsyncReturn.getObjectArray()[0]);
        }
    }
}
