/*
 * Opens the full-size image dialog for a text-mode article's images, starting at index 0. When a
 * reader view exists, it first clears its HQ flags and lowers the current page pair to low
 * quality. The new dialog is stored on StPo and set to dump on dismiss.
 */
package unnamed;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.reader.xform.XformFullSizeImageDialog;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;

public final class ShowFullSizeImageRunnable implements Runnable {
    private final PojoTextModeArticle article;
    private StPo stPo;

    public ShowFullSizeImageRunnable(StPo stPo, PojoTextModeArticle pojoTextModeArticle) {
        this.stPo = stPo;
        this.article = pojoTextModeArticle;
    }

    @Override
    public final void run() {
        if (this.stPo.readerView != null) {
            this.stPo.readerView.setHQbooleansFalse();
            // An odd page number steps back by one so that the call always gets an even number;
            // for example, page 7 passes 6 and page 8 passes 8.
            if (this.stPo.readerView.getPageNumber() % 2 != 0) {
                this.stPo.readerView.setLeftAndRightPageToLowQual(this.stPo.readerView.getPageNumber() - 1);
            } else {
                this.stPo.readerView.setLeftAndRightPageToLowQual(this.stPo.readerView.getPageNumber());
            }
        }
        this.stPo.xFormFullSizeDialog = new XformFullSizeImageDialog(Ton.get().getCurrentActivity(), this.article.getTmArtImages(), 0);
        this.stPo.xFormFullSizeDialog.setDumpOnDismiss();
        this.stPo.xFormFullSizeDialog.show();
    }
}
