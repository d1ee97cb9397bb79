package com.valnomex.ui.dvl;

import android.content.Context;
import android.view.View;

/**
 * DvlList's bridge to its row views: it makes rows with getViewInstance and tells when a row is
 * bound to data, released, or should load its image.
 */
public interface DvlInterface<T> {
	void isCreatingView(View v, T data);

	void isDestroyingView(View v, T data);

	void isRequestingImage(View v, T data);

	View getViewInstance(Context context);

	T getDataObjectInstance();
}
