package com.valnomex.datainterface.api.pojo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One image of a text-mode article: its absolute URL and the caption texts shown under it.
 */
public class PojoTmArtImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageService;
	private String caption;
	private String captionTitle;

	public PojoTmArtImage(JSONObject json) {
		this.imageService = json.optString("image_service", null);
		this.caption = json.optString("caption", null);
		this.captionTitle = json.optString("caption_title", null);
	}

	public String getImageService() {
		return imageService;
	}

	public String getCaption() {
		return caption;
	}

	public String getCaptionTitle() {
		return captionTitle;
	}
}
