package com.valnomex.wl.view.maglib.list;

import java.util.ArrayList;

/** A library group: its name and magazines; the first two fill the group's preview row. */
public class GroupHeaderDvlData {
	private final String name;
	private final ArrayList<MagDvlData> groupMagList;

	public GroupHeaderDvlData(String name, ArrayList<MagDvlData> groupMagList) {
		this.name = name;
		this.groupMagList = groupMagList;
	}

	public String getName() {
		return name;
	}

	public ArrayList<MagDvlData> getGroupMagList() {
		return groupMagList;
	}

	public MagDvlData getChildMagDvlDataOne() {
		return groupMagList.size() > 0 ? groupMagList.get(0) : null;
	}

	public MagDvlData getChildMagDvlDataTwo() {
		return groupMagList.size() > 1 ? groupMagList.get(1) : null;
	}
}
