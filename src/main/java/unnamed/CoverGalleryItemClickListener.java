/*
 * Item click handler for the cover gallery that only queries the adapter view's selected item id
 * and discards it; the gallery passed in is not stored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.valnomex.wl.view.CoverGalleryView;

public final class CoverGalleryItemClickListener implements AdapterView.OnItemClickListener {
    public CoverGalleryItemClickListener(CoverGalleryView coverGalleryView) {
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        adapterView.getSelectedItemId();
    }
}
