/*
 * Supplies the views of the table-of-contents list. getNewView inflates a row layout, and
 * updateViewData fills a row either as a category header or as an article, from the object at that
 * position. Rows are reused, so each branch sets every property the other branch changes:
 * typeface, background, and the visibility of the text and thumbnail. Thumbnails come from the
 * page-keyed map that the background thumbnail task stores as the adapter's extra content.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.ui.dvl.DataViewListInterface;
import com.valnomex.wl.library.R;

import java.util.HashMap;

/**
 * Rows of the table of contents: a category header (its title on grey), or an article with its
 * page thumbnail (once the heavy data is loaded), its title and the start of its text without tags.
 */
public final class TocListAdapterInterface implements DataViewListInterface {
    private XformTocDialog dialog;

    public TocListAdapterInterface(XformTocDialog xformTocDialog) {
        this.dialog = xformTocDialog;
    }

    @Override
    public final View getNewView(Context context) {
        // With no parent given, the layout_ attributes of the row's root are not applied; the list
        // supplies the row's params when it attaches the row.
        return LayoutInflater.from(context).inflate(R.layout.xform_toc_row, null);
    }

    @Override
    public final void updateViewData(View view, Object obj, int position) {
        TextView title = (TextView) view.findViewById(R.id.xformTocRowTitle);
        TextView text = (TextView) view.findViewById(R.id.xformTocRowText);
        ImageView thumb = (ImageView) view.findViewById(R.id.xformTocRowThumb);

        if (obj instanceof PojoTextModeCategory) {
            String categoryTitle = ((PojoTextModeCategory) obj).getTitle();
            // A null title shows as empty text rather than the old title of a reused row.
            title.setText(categoryTitle == null ? "" : categoryTitle);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            view.setBackgroundColor(Color.parseColor("#dddddd"));
            text.setVisibility(View.GONE);
            thumb.setVisibility(View.GONE);
            // Returning here keeps the article code below, which casts obj, from ever receiving a
            // category.
            return;
        }

        // Any object that is not a category is taken to be an article; an object of any other type
        // would throw ClassCastException here.
        PojoTextModeArticle article = (PojoTextModeArticle) obj;
        title.setText(article.getTitle() == null ? "" : article.getTitle());
        title.setTypeface(Typeface.DEFAULT);
        view.setBackgroundColor(Color.WHITE);
        text.setText(article.getDescription() == null ? "" : this.dialog.getShortUntaggedString(article.getDescription()));
        text.setVisibility(View.VISIBLE);

        // A null map clears the row's image. A page missing from the map, or mapped to null,
        // clears it too, so a reused row never keeps another article's thumbnail.
        HashMap thumbs = (HashMap) this.dialog.adapter.getExtraContent();
        // The key is boxed to an Integer to match the Integer page keys the thumbnail task put
        // into the map.
        thumb.setImageBitmap(thumbs == null ? null : (Bitmap) thumbs.get(Integer.valueOf(article.getPage())));
        thumb.setVisibility(View.VISIBLE);
    }
}
