package com.valnomex.ui.dvl;

/**
 * Paging data of one page of DvlList results.
 */
public class DvlData<T> {
	public final int itemsInPage, limit, offset, total;
	public final String query;
	public int currentPage;
	public String separatorTxt;

	public DvlData(int itemsInPage, int limit, int offset, int total, String query) {
		this.itemsInPage = itemsInPage;
		this.limit = limit;
		this.offset = offset;
		this.total = total;
		this.query = query;
	}

	public void initPageCounter() {
		currentPage = 0;
	}

	/** The offset of the page after this one, or -1 when this is the last. */
	public int getNextOffset() {
		int next = offset + itemsInPage;
		return (itemsInPage > 0 && next < total) ? next : -1;
	}
}
