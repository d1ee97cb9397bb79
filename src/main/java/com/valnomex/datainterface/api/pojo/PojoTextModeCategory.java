package com.valnomex.datainterface.api.pojo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A table-of-contents group: its position among the groups, its title and the ids of its articles in order.
 */
public class PojoTextModeCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int position;
	private String title;
	private int[] textModeArticleIds;

	public PojoTextModeCategory(JSONObject json) {
		this.position = json.optInt("position");
		this.title = json.optString("title", null);

		JSONArray ids = json.optJSONArray("article_ids");
		if (ids != null) {
			this.textModeArticleIds = new int[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				this.textModeArticleIds[i] = ids.optInt(i);
			}
		}
	}

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public int[] getTextModeArticleIds() {
		return textModeArticleIds;
	}
}
