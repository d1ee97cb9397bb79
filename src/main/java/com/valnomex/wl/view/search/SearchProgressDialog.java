/*
 * A plain dialog in the default theme whose only content is a progress spinner.
 */
package com.valnomex.wl.view.search;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Progress dialog for a running search.
 */
public class SearchProgressDialog extends Dialog {

	public SearchProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}
}
