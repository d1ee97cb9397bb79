package com.valnomex.datainterface.api.json;

import org.json.JSONObject;

/** One article of article/findAll. */
public class JsonArticle {

	private final JSONObject json;

	public JsonArticle(JSONObject json) {
		this.json = json;
	}

	/** Overlay image URL template; "%u" stands for the image number. */
	public String jOverlayService() {
		return json.optString("overlay_service");
	}
}
