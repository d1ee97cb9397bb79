/*
 * Serves as the worker of an ObjectAsyncTask for a table-of-contents dialog. doInBackground walks
 * the dialog's listContent and, for each PojoTextModeArticle, decodes the page image under the
 * magazine's storage path into a map keyed by page number. onPostExecute hands that map to the
 * dialog's adapter as its extra content. The row binding in TocListAdapterInterface later reads
 * the thumbnails from that map by page.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the table of contents' thumbnails in the background: each article's downloaded page image,
 * scaled down, keyed by page. Pages not downloaded get none.
 */
public final class HeavyExtraDataTaskInterface implements ObjectAsyncTaskInterface {
    private XformTocDialog dialog;

    public HeavyExtraDataTaskInterface(XformTocDialog xformTocDialog) {
        this.dialog = xformTocDialog;
    }

    @Override
    public final ObjectAsyncReturn doInBackground(ObjectAsyncReturn objectAsyncReturn) {
        HashMap<Integer, Bitmap> thumbs = new HashMap<Integer, Bitmap>();
        ArrayList list = this.dialog.listContent;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in eight on each side. A 1600 x 2400 page becomes
        // about 200 x 300, using 1/64 of the memory, which is enough for a row thumbnail.
        options.inSampleSize = 8;

        // A null list yields an empty map. Rows of other types, such as categories, are skipped.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) instanceof PojoTextModeArticle) {
                int page = ((PojoTextModeArticle) list.get(i)).getPage();
                File file = new File(SdStorageScramble.getMagFilePath(this.dialog.magId) + page + ".jpg");
                // Several articles can share a page. The containsKey check decodes each page once;
                // the first article on a page fills its entry.
                if (!thumbs.containsKey(page) && file.exists()) {
                    // decodeFile returns null for a file it cannot decode, so that page maps to
                    // null and its row shows no image.
                    thumbs.put(page, BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                }
            }
        }
        return new ObjectAsyncReturn(new Object[]{thumbs});
    }

    @Override
    public final void onPostExecute(ObjectAsyncReturn objectAsyncReturn) {
        // If the dialog has no adapter when the task finishes, the decoded thumbnails are dropped.
        if (this.dialog.adapter != null) {
            this.dialog.adapter.setExtraContent(objectAsyncReturn.getObjectArray()[0]);
        }
    }
}
