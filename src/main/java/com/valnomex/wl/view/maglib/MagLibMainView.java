/*
 * Shows either the category overview (the header, then one row per group) or one group (an exit
 * row, then magazines in pairs) in one LinearLayout inside a ScrollView. load starts a
 * LibraryLoadTask on the serial executor. Its background half reads the cached JSON or calls the
 * API, then parses the result. Its UI-thread half stores library and groups, fills the header,
 * passes the flat magazine list to StPo.onLibraryLoaded and redraws the active mode.
 */
package com.valnomex.wl.view.maglib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.api.json.JsonMagazine;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.ObjectAsyncReturn;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.list.DvlExitGroupView;
import com.valnomex.wl.view.maglib.list.GroupHeaderDvlData;
import com.valnomex.wl.view.maglib.list.GroupHeaderDvlView;
import com.valnomex.wl.view.maglib.list.MagDvlData;
import com.valnomex.wl.view.maglib.list.TwoMagsDvlData;
import com.valnomex.wl.view.maglib.list.TwoMagsDvlView;
import com.valnomex.wl.view.maglib.support.MagLibHeaderWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The magazine library (view mode 0): the header web view with its buttons, then one
 * GroupHeaderDvlView per category. Inside a group: an exit row and all of the group's magazines,
 * two per row. The category list comes from category/findAll and is cached in PapHashData under
 * "cat_find_all" (dropping that entry forces a refetch).
 */
public class MagLibMainView extends RelativeLayout {
	private static final String TAG = "MagLibMainView";
	private static final String CACHE_KEY = "cat_find_all";

	private final LinearLayout list;
	private final ScrollView scroller;
	private MagLibHeaderWebView header;

	private JSONObject library;
	private ArrayList<GroupHeaderDvlData> groups;
	private boolean loading = false;
	/**
	 * Goes up on every load; a finishing task whose number differs is ignored and leaves loading
	 * set for the newer one.
	 */
	private int loadGeneration = 0;

	private boolean inGroup = false;
	private String groupTitle;
	private ArrayList groupMags;

	public MagLibMainView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		scroller = new ScrollView(ctx);
		list = new LinearLayout(ctx);
		list.setOrientation(LinearLayout.VERTICAL);
		scroller.addView(list, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroller, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		header = new MagLibHeaderWebView(ctx, this);
	}

	/** Loads the library once; later calls do nothing while it is loaded or loading. */
	public void loadHeavyData() {
		// A failed load leaves library null, so the next call tries again; once loaded, only
		// switchViewMode(false) loads again.
		if (library == null && !loading) {
			load();
		}
	}

	public boolean isInGroup() {
		return inGroup;
	}

	/**
	 * true: shows the group's magazines (title and list of MagDvlData). false: back to the overview,
	 * which is loaded again (from the cache while "cat_find_all" is kept).
	 */
	public void switchViewMode(boolean enterGroup, String title, ArrayList mags) {
		inGroup = enterGroup;
		if (enterGroup) {
			groupTitle = title;
			groupMags = mags;
			showGroup();
		} else {
			groupTitle = null;
			groupMags = null;
			// The old groups are drawn at once, so the overview is not empty during the reload;
			// before the first load there is nothing to draw.
			if (groups != null) {
				showOverview();
			}
			// This also runs while a load is in progress; the generation check keeps only the
			// newest result.
			load();
		}
	}

	/** Builds the header again at the current screen size; refillNow fills it from the loaded data. */
	public void reloadWebViewSize(boolean refillNow) {
		// The header is attached only in the overview. In a group the new header is only created,
		// and showOverview adds it later.
		int index = list.indexOfChild(header);
		if (index >= 0) {
			list.removeViewAt(index);
		}
		header = new MagLibHeaderWebView(getContext(), this);
		if (index >= 0) {
			list.addView(header, index);
		}
		if (refillNow && library != null) {
			fillHeader(true);
		}
	}

	private void load() {
		loading = true;
		new ObjectAsyncTask(new LibraryLoadTask(++loadGeneration), null);
	}

	private void fillHeader(boolean useCache) {
		header.loadValnomexHtmlData(useCache, library.optString("header_url"));
		JSONObject buttons = library.optJSONObject("header");
		if (buttons != null) {
			header.updateButtons(getContext(), buttons);
		}
	}

	private void showOverview() {
		list.removeAllViews();
		list.addView(header);
		for (GroupHeaderDvlData group : groups) {
			GroupHeaderDvlView v = new GroupHeaderDvlView(getContext());
			v.updateViewData(group);
			list.addView(v);
		}
	}

	private void showGroup() {
		list.removeAllViews();
		list.addView(new DvlExitGroupView(this, groupTitle, getContext()));
		// Rows of two: 5 magazines give (0,1), (2,3) and (4, null). A null list shows only the
		// exit row.
		for (int i = 0; groupMags != null && i < groupMags.size(); i += 2) {
			TwoMagsDvlData pair = new TwoMagsDvlData();
			pair.setDataOne((MagDvlData) groupMags.get(i));
			pair.setDataTwo(i + 1 < groupMags.size() ? (MagDvlData) groupMags.get(i + 1) : null);
			TwoMagsDvlView row = new TwoMagsDvlView(getContext());
			row.updateViewData(pair);
			list.addView(row);
		}
		scroller.scrollTo(0, 0);
	}

	/** Fetches (or reads the cached) category/findAll result and parses it off the UI thread. */
	private final class LibraryLoadTask implements ObjectAsyncTaskInterface {
		private final int generation;

		LibraryLoadTask(int generation) {
			this.generation = generation;
		}

		@Override
		public ObjectAsyncReturn doInBackground(ObjectAsyncReturn in) {
			try {
				Object cached = PapHashData.loadObject(CACHE_KEY);
				JSONObject result;
				// Any String under the key is parsed as the cached result and the network is
				// skipped; a parse error goes to the catch and the load fails.
				if (cached instanceof String) {
					result = new JSONObject((String) cached);
				} else {
					PapJson res = ApiHlp.callApi("category/", "findAll", Ton.get().getTokenUid());
					// Any code other than 100 counts as a failure, and nothing is cached.
					if (res.getCode() != 100) {
						StLog.log(TAG, "category/findAll failed, code " + res.getCode());
						return null;
					}
					result = res.getJson().getJSONObject("result");
					// Saved as text only after a successful call, so the next load reads it
					// without the network.
					PapHashData.saveObject(result.toString(), CACHE_KEY);
				}
				ArrayList<GroupHeaderDvlData> newGroups = new ArrayList<GroupHeaderDvlData>();
				ArrayList<JsonMagazine> magazines = new ArrayList<JsonMagazine>();
				JSONArray categories = result.getJSONArray("categories");
				for (int c = 0; c < categories.length(); c++) {
					JSONObject category = categories.getJSONObject(c);
					JSONArray mags = category.optJSONArray("magazines");
					ArrayList<MagDvlData> groupList = new ArrayList<MagDvlData>();
					// A category with no magazines array still gives an empty group. Each magazine
					// object is read twice: once for its group row and once for the flat list.
					for (int m = 0; mags != null && m < mags.length(); m++) {
						groupList.add(new MagDvlData(mags.getJSONObject(m)));
						magazines.add(new JsonMagazine(mags.getJSONObject(m)));
					}
					newGroups.add(new GroupHeaderDvlData(category.optString("name"), groupList));
				}
				// Slots: 0 the result, 1 whether anything was stored under the key, 2 the groups,
				// 3 all magazines in category order.
				return new ObjectAsyncReturn(new Object[] {result, cached != null, newGroups, magazines});
			} catch (Exception e) {
				StLog.log(TAG, "library not loaded: " + e);
				return null;
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onPostExecute(ObjectAsyncReturn out) {
			if (generation != loadGeneration) {
				return;
			}
			loading = false;
			// On failure the alert is shown, and an earlier library, if held, fills the header
			// again; the groups and rows stay as they were.
			if (out == null) {
				Ton.get().displayFailedInternetAlert();
				if (library != null) {
					fillHeader(true);
				}
				return;
			}
			Object[] o = out.getObjectArray();
			library = (JSONObject) o[0];
			groups = (ArrayList<GroupHeaderDvlData>) o[2];
			fillHeader((Boolean) o[1]);
			// This also runs everything queued with runOnNextSynchronization, before the rows
			// below are rebuilt.
			Ton.get().onLibraryLoaded((ArrayList) o[3], library.optString("product_service"), library.optString("thumb_service"));
			if (inGroup) {
				for (GroupHeaderDvlData group : groups) {
					// An open group takes its fresh list by name. With no match it keeps the old
					// list, and with duplicate names the last match wins.
					if (group.getName().equals(groupTitle)) {
						groupMags = group.getGroupMagList();
					}
				}
				showGroup();
			} else {
				showOverview();
			}
		}
	}
}
