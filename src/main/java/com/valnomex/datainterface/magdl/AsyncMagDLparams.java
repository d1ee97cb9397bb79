/*
 * A mutable holder filled through setters before AsyncMagDL.getInstance. remoteId keys the
 * running-download registry and selects the storage directory.
 */
package com.valnomex.datainterface.magdl;

import android.content.Context;

import com.valnomex.datainterface.api.PapTokenUid;

/**
 * Parameters of one magazine download.
 */
public class AsyncMagDLparams {
	private String remoteId;
	private boolean checkBookmark;
	/**
	 * AsyncMagDL uses it only to obtain the application context for database access.
	 */
	private Context parentContext;
	private PapTokenUid tokUid;

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public void setCheckBookmark(boolean checkBookmark) {
		this.checkBookmark = checkBookmark;
	}

	public Context getParentContext() {
		return parentContext;
	}

	public void setParentContext(Context parentContext) {
		this.parentContext = parentContext;
	}

	public PapTokenUid getTokUid() {
		return tokUid;
	}

	/**
	 * The token is passed with the manifest call and with every page request.
	 */
	public void setTokUid(PapTokenUid tokUid) {
		this.tokUid = tokUid;
	}
}
