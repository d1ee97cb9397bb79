/*
 * The article is loaded off the main thread from the dialog's magazine and article ids. The result
 * is stored on the dialog before loadDataInBrowser runs, so that method sees it.
 */
package unnamed;

import android.os.AsyncTask;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.reader.xform.XformMainDialog;
import com.valnomex.reader.xform.XformWebview;
import com.valnomex.wl.library.R;

/**
 * Reads the dialog's text-mode article from storage, then shows it with its images and enables the
 * swipes to the next and previous article.
 */
public final class ArticleLoadTask extends AsyncTask<Void, Void, PojoTextModeArticle> {
    private XformMainDialog dialog;

    public ArticleLoadTask(XformMainDialog xformMainDialog, byte unused) {
        this.dialog = xformMainDialog;
    }

    @Override
    protected final PojoTextModeArticle doInBackground(Void... params) {
        return XformData.loadTextModeArticle(this.dialog.magazineId, this.dialog.textModeArticleId);
    }

    @Override
    protected final void onPostExecute(PojoTextModeArticle article) {
        this.dialog.textModeArticle = article;
        this.dialog.loadDataInBrowser();
        // A null result is still stored and passed to loadDataInBrowser. Only a loaded article
        // gets its extra material and becomes the web view's parent article.
        if (article != null) {
            this.dialog.loadExtraMaterial();
            ((XformWebview) this.dialog.findViewById(R.id.xFormWebView)).setParentTextModeArticle(this.dialog.magazineId, article);
        }
    }
}
