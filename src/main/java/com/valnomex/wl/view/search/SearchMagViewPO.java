package com.valnomex.wl.view.search;

import android.app.Activity;
import android.app.Dialog;

import com.valnomex.datainterface.api.json.JsonMagazine;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.MagDvlData;
import com.valnomex.wl.view.maglib.list.MagDvlView;

import java.util.ArrayList;

/**
 * The view of one magazine pushed from a search hit: its library tile (cover, title and the
 * buy/download/read buttons) in a dialog over the search.
 */
public class SearchMagViewPO {
	public final String magId;

	public SearchMagViewPO(String magId) {
		this.magId = magId;
	}

	/** The dialog showing the magazine, or null when the library does not hold it. */
	public Dialog createDialog(Activity activity) {
		ArrayList<JsonMagazine> mags = Ton.get().magazineList;
		if (mags != null) {
			for (JsonMagazine mag : mags) {
				if (magId.equals(mag.jId())) {
					MagDvlView tile = new MagDvlView(activity);
					tile.updateViewData(new MagDvlData(mag.getJson()));
					Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
					d.setContentView(tile);
					d.setCanceledOnTouchOutside(true);
					return d;
				}
			}
		}
		StLog.log("SearchMagViewPO", "magazine " + magId + " not in the library");
		return null;
	}
}
