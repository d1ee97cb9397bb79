package com.valnomex.datainterface.api.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Result of one API call: the code (0 until a step sets one, 100 = success) and the parsed body. */
public class PapJson {

	private int code = 0;
	private JSONObject json;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	/** The articles of the "result" array (article/findAll); empty when there is none. */
	public ArrayList<JsonArticle> getArticleList() {
		ArrayList<JsonArticle> list = new ArrayList<JsonArticle>();
		JSONArray arr = json == null ? null : json.optJSONArray("result");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null) list.add(new JsonArticle(o));
		}
		return list;
	}
}
