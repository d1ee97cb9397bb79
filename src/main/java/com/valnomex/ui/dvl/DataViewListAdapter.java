package com.valnomex.ui.dvl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter whose rows are created and bound by a DataViewListInterface. Extra content (heavy data
 * loaded later, null when dropped) is kept for the binder and rebinds the visible rows.
 */
public class DataViewListAdapter extends ArrayAdapter<Object> {
	private final DataViewListInterface viewInterface;
	private Object extraContent;

	@SuppressWarnings("unchecked")
	public DataViewListAdapter(Context context, int resource, ArrayList items, DataViewListInterface viewInterface) {
		super(context, resource, items);
		this.viewInterface = viewInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : viewInterface.getNewView(getContext());
		viewInterface.updateViewData(v, getItem(position), position);
		return v;
	}

	public void setExtraContent(Object extraContent) {
		this.extraContent = extraContent;
		notifyDataSetChanged();
	}

	public Object getExtraContent() {
		return extraContent;
	}
}
