/*
 * Immutable snapshot of one magazine row as built by PapDb.getLocalMagFromDb. AsyncMagDL reads a
 * fresh one after each of its database writes and passes it on in progress messages.
 */
package com.valnomex.datainterface.db;

/**
 * One row of the "magazine" table: a magazine stored (or being stored) on the device.
 */
public class LocalMag {
	private final String remoteId;
	private final String title;
	private final int readingPage;
	/**
	 * Ranges from 0 to 100; AsyncMagDL derives it from the pages passed, and 100 marks a complete
	 * download.
	 */
	private final int downloadedPercent;
	private final int pageCount;

	public LocalMag(String remoteId, String title, int readingPage, int downloadedPercent, int pageCount) {
		this.remoteId = remoteId;
		this.title = title;
		this.readingPage = readingPage;
		this.downloadedPercent = downloadedPercent;
		this.pageCount = pageCount;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getTitle() {
		return title;
	}

	public int getReadingPage() {
		return readingPage;
	}

	public int getDownloadedPercent() {
		return downloadedPercent;
	}

	public int getPageCount() {
		return pageCount;
	}
}
