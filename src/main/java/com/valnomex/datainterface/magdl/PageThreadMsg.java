package com.valnomex.datainterface.magdl;

import com.valnomex.datainterface.db.LocalMag;

/**
 * One progress message of a magazine download.
 */
public class PageThreadMsg {
	public static final int MSG_DEFAULT = 0;
	public static final int MSG_START = 1;
	public static final int MSG_DONE = 2;
	public static final int MSG_PAUSED = 3;
	public static final int MSG_FAILED = 4;

	private final int msgType;
	private final LocalMag localMag;
	private final int pageNumber;
	private final int percent;

	/** pageNumber is the page just stored (1-based), 0 when this is not a page message. */
	public PageThreadMsg(int msgType, LocalMag localMag, int pageNumber, int percent) {
		this.msgType = msgType;
		this.localMag = localMag;
		this.pageNumber = pageNumber;
		this.percent = percent;
	}

	public int getMsgType() {
		return msgType;
	}

	public LocalMag getLocalMagazine() {
		return localMag;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPercent() {
		return percent;
	}
}
