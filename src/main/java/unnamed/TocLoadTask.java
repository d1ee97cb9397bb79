/*
 * Reads the saved text-mode articles and categories of dialog.magId off the main thread and turns
 * them into one flat list. It then hands that list and the header positions to the dialog on the
 * main thread, builds the dialog's adapter and starts loadHeavyData. doInBackground fills
 * disabledIndexes and onPostExecute reads it afterwards, so the two rely on AsyncTask running them
 * in that order.
 */
package unnamed;

import android.os.AsyncTask;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.ui.dvl.DataViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the table of contents of the dialog's magazine: each category (in saved order) as a
 * header row followed by its articles in their saved order, then the articles of no category by
 * page. Header rows are the disabled indexes.
 */
public final class TocLoadTask extends AsyncTask<Void, Void, ArrayList> {
    private XformTocDialog dialog;
    /**
     * Starts empty, so the dialog gets an empty array when doInBackground returns early.
     */
    private int[] disabledIndexes = new int[0];

    public TocLoadTask(XformTocDialog xformTocDialog, byte unused) {
        this.dialog = xformTocDialog;
    }

    @Override
    protected final ArrayList doInBackground(Void... params) {
        ArrayList list = new ArrayList();
        ArrayList articles = XformData.getAllTextModeArticles(this.dialog.magId);
        // With no article files, the dialog gets an empty list and no header indexes.
        if (articles == null) {
            return list;
        }
        ArrayList categories = XformData.loadTextModeCategoryList(this.dialog.magId);
        ArrayList<Integer> headers = new ArrayList<Integer>();

        for (int i = 0; categories != null && i < categories.size(); i++) {
            PojoTextModeCategory category = (PojoTextModeCategory) categories.get(i);
            ArrayList inCategory = new ArrayList();
            int[] ids = category.getTextModeArticleIds();
            for (int j = 0; ids != null && j < ids.length; j++) {
                PojoTextModeArticle article = XformTocDialog.removePojoTextModeArticleFromList(ids[j], articles);
                if (article != null) {
                    inCategory.add(article);
                }
            }
            // A category whose ids matched no remaining article is left out, so no header row
            // appears with nothing under it.
            if (!inCategory.isEmpty()) {
                // The header's index is taken before the header is added. For example, a first
                // category with two articles puts its header at 0, and the next header then lands
                // at 3.
                headers.add(list.size());
                list.add(category);
                list.addAll(inCategory);
            }
        }
        Collections.sort(articles, new TextModeArticleComparator());
        list.addAll(articles);

        // The header positions are copied into a plain int array for the dialog's disabledIndexes
        // field.
        this.disabledIndexes = new int[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            this.disabledIndexes[i] = headers.get(i);
        }
        return list;
    }

    @Override
    protected final void onPostExecute(ArrayList list) {
        this.dialog.listContent = list;
        this.dialog.disabledIndexes = this.disabledIndexes;
        this.dialog.adapter = new DataViewListAdapter(this.dialog.getContext(), 0, list, this.dialog.getListAdapterInterface());
        this.dialog.listView.setAdapter(this.dialog.adapter);
        this.dialog.loadHeavyData();
    }
}
