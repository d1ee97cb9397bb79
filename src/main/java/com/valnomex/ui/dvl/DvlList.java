/*
 * Keeps one flat row list that mixes page separator strings with result items, and shows it
 * through an inner adapter with two view types, so text rows and item rows are recycled apart.
 * extendData appends a page and remembers it as lastPage. Drawing the final row calls
 * requestNextPage, which walks up to a SearchMainView and asks it for the next offset.
 * requestedOffset stops a repeat request for the same offset.
 */
package com.valnomex.ui.dvl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnomex.wl.global.StLog;
import com.valnomex.wl.view.search.SearchMainView;

import java.util.ArrayList;

/**
 * Result list that grows page by page: each page's separator text (when set) then its rows. When
 * the last row is shown and more results exist, it asks the SearchMainView it sits in for the next
 * page.
 */
public class DvlList extends ListView {

	/**
	 * Strings are separators and everything else is an item passed to iface; getItemViewType
	 * depends on this split.
	 */
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private DvlInterface iface;
	private DvlData lastPage;
	private int requestedOffset = -1;
	private final RowAdapter adapter = new RowAdapter();

	public DvlList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	public void clearSavedData() {
		rows.clear();
		lastPage = null;
		requestedOffset = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The first argument is never read. iface is replaced on every call and then serves all item
	 * rows, older ones included. A page with offset 0 scrolls back to the top.
	 */
	public void extendData(Object unused, DvlInterface iface, DvlData page, ArrayList items) {
		this.iface = iface;
		if (page.separatorTxt != null && page.separatorTxt.length() > 0) {
			rows.add(page.separatorTxt);
		}
		rows.addAll(items);
		lastPage = page;
		adapter.notifyDataSetChanged();
		if (page.offset == 0) {
			setSelection(0);
		}
	}

	private void requestNextPage() {
		int next = lastPage == null ? -1 : lastPage.getNextOffset();
		// Example: lastPage with offset 20, 10 items and total 45 gives 30. If 30 was already
		// asked for, nothing is sent until a newer page moves lastPage on. A last page gives -1
		// and stops here.
		if (next < 0 || next == requestedOffset) {
			return;
		}
		// Without a SearchMainView ancestor no request is made and requestedOffset is left alone,
		// so a later draw tries again.
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof SearchMainView) {
				requestedOffset = next;
				StLog.log("DvlList", "requesting offset " + next);
				((SearchMainView) p).searchRemoteMagazines(lastPage.query, next);
				return;
			}
		}
	}

	private final class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		@SuppressWarnings("unchecked")
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = rows.get(position);
			View v = convertView;
			if (item instanceof String) {
				TextView t = v instanceof TextView ? (TextView) v : new TextView(getContext());
				t.setTextColor(Color.WHITE);
				t.setPadding(30, 30, 30, 30);
				t.setText((String) item);
				v = t;
			} else {
				// A recycled item view first gets isDestroyingView for the item kept in its tag,
				// and only then is bound to the new item.
				if (v == null) {
					v = iface.getViewInstance(getContext());
				} else if (v.getTag() != null) {
					iface.isDestroyingView(v, v.getTag());
				}
				v.setTag(item);
				iface.isCreatingView(v, item);
				iface.isRequestingImage(v, item);
			}
			if (position == rows.size() - 1) {
				requestNextPage();
			}
			return v;
		}
	}
}
