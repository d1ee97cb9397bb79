package com.valnomex.datainterface.api.pojo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A text-mode article of a magazine: id, page, title, HTML description and its images.
 */
public class PojoTextModeArticle implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int page;
	private String title;
	private String description;
	private PojoTmArtImage[] tmArtImages;

	public PojoTextModeArticle(JSONObject json) {
		this.id = json.optInt("id");
		this.page = json.optInt("page");
		this.title = json.optString("title", null);
		this.description = json.optString("description", null);

		// No images is kept as null: the text mode hides its gallery for null and reads element 0 otherwise.
		JSONArray images = json.optJSONArray("images");
		if (images != null && images.length() > 0) {
			this.tmArtImages = new PojoTmArtImage[images.length()];
			for (int i = 0; i < images.length(); i++) {
				this.tmArtImages[i] = new PojoTmArtImage(images.optJSONObject(i));
			}
		}
	}

	public int getId() {
		return id;
	}

	public int getPage() {
		return page;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public PojoTmArtImage[] getTmArtImages() {
		return tmArtImages;
	}
}
