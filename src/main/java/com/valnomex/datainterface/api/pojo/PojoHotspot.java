package com.valnomex.datainterface.api.pojo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tappable area of a magazine page, in fractions (0..1) of the page. Type 0 opens the article in
 * text mode, type 1 shows the article's images full size.
 */
public class PojoHotspot implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private int articleId;
	private int type;
	private float x;
	private float y;
	private float w;
	private float h;

	public PojoHotspot(JSONObject json) {
		this.page = json.optInt("page");
		this.articleId = json.optInt("article_id");
		this.type = json.optInt("type");
		this.x = (float) json.optDouble("x");
		this.y = (float) json.optDouble("y");
		this.w = (float) json.optDouble("w");
		this.h = (float) json.optDouble("h");
	}

	public int getPage() {
		return page;
	}

	public int getArticleId() {
		return articleId;
	}

	public int getType() {
		return type;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getW() {
		return w;
	}

	public float getH() {
		return h;
	}
}
