package com.valnomex.wl.view.search;

import android.app.Dialog;

import com.valnomex.wl.global.stpo.Ton;

/**
 * Shows pushed page objects over the current activity; back closes the top one.
 */
public class ViewPOInterface {
	private static final ViewPOInterface instance = new ViewPOInterface();

	public static ViewPOInterface get() {
		return instance;
	}

	public void pushView(SearchMagViewPO po) {
		Dialog d = po.createDialog(Ton.get().getCurrentActivity());
		if (d != null) {
			d.show();
		}
	}
}
