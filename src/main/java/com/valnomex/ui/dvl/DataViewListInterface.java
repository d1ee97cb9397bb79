package com.valnomex.ui.dvl;

import android.content.Context;
import android.view.View;

/** Row factory of DataViewListAdapter: creates a row view and binds one item to it. */
public interface DataViewListInterface {
	View getNewView(Context context);

	void updateViewData(View view, Object item, int position);
}
