package com.valnomex.datainterface.api;

import org.json.JSONObject;

/**
 * Result of an ApiAsyncTask: the envelope's result object on success, the server's error envelope
 * when it refused the call, null when no JSON came back; the counts of calls that received data
 * and of calls that failed.
 */
public class ApiAsyncTaskCallbackData {

	private final JSONObject jsonData;
	private final int totalReceived;
	private final int totalErrors;

	public ApiAsyncTaskCallbackData(JSONObject jsonData, int totalReceived, int totalErrors) {
		this.jsonData = jsonData;
		this.totalReceived = totalReceived;
		this.totalErrors = totalErrors;
	}

	public JSONObject getJsonData() {
		return jsonData;
	}

	public int getTotalReceived() {
		return totalReceived;
	}

	public int getTotalErrors() {
		return totalErrors;
	}
}
