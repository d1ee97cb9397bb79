package com.valnomex.datainterface.api;

import java.io.Serializable;

/** The logged-in user's API token and user id (sent as X_VALNOMEX_TOKEN / X_VALNOMEX_UID). */
public class PapTokenUid implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String token;
	private final String uid;

	public PapTokenUid(String token, String uid) {
		this.token = token;
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
