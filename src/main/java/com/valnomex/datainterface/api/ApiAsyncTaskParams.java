/*
 * Carries the inputs of one ApiAsyncTask call, and ApiAsyncTask reads its package-private fields
 * directly.
 */
package com.valnomex.datainterface.api;

/** One ApiAsyncTask call: callback, controller, function, token and key/value field pairs. */
public class ApiAsyncTaskParams {

	final ApiAsyncTaskCallbackInterface callback;
	final String controller;
	final String function;
	final PapTokenUid tokUid;
	final String[] keyValues;

	public ApiAsyncTaskParams(ApiAsyncTaskCallbackInterface callback, String controller, String function, PapTokenUid tokUid, String... keyValues) {
		this.callback = callback;
		this.controller = controller;
		this.function = function;
		this.tokUid = tokUid;
		// Keys and values alternate; ApiHlp drops an unpaired last key.
		this.keyValues = keyValues;
	}
}
