package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.reader.xform.toc.XformTocDialog;

/**
 * A tap on an article row closes the table of contents at that article's page; header rows do nothing.
 */
public final class TocItemClickListener implements AdapterView.OnItemClickListener {
    private XformTocDialog dialog;

    public TocItemClickListener(XformTocDialog xformTocDialog) {
        this.dialog = xformTocDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; this.dialog.disabledIndexes != null && i < this.dialog.disabledIndexes.length; i++) {
            if (this.dialog.disabledIndexes[i] == position) {
                return;
            }
        }
        this.dialog.hideDialog(((PojoTextModeArticle) this.dialog.listContent.get(position)).getPage());
    }
}
