/*
 * Runs one ApiHlp call on AsyncTask's background thread and turns its code into an
 * ApiAsyncTaskCallbackData, which onPostExecute passes to the callback held in the same
 * ApiAsyncTaskParams.
 */
package com.valnomex.datainterface.api;

import android.os.AsyncTask;

import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.wl.global.StLog;

/** Runs one API call in the background and hands the result to the params' callback on the UI thread. */
public class ApiAsyncTask extends AsyncTask<ApiAsyncTaskParams, Void, ApiAsyncTaskCallbackData> {

	private static final String TAG = "ApiAsyncTask";
	private ApiAsyncTaskParams params;

	@Override
	protected ApiAsyncTaskCallbackData doInBackground(ApiAsyncTaskParams... p) {
		// Only the first params object is used, and it is kept in a field so that onPostExecute
		// can reach its callback.
		params = p[0];
		PapJson pj = ApiHlp.callApi(params.controller, params.function, params.tokUid, params.keyValues);
		StLog.log(TAG, TAG + " " + params.controller + params.function + " code: " + pj.getCode());
		// Code 100 yields the "result" object with counts 1/0. Any other code yields the whole
		// envelope with counts 0/1, and that envelope is null when no JSON came back.
		if (pj.getCode() == 100) {
			return new ApiAsyncTaskCallbackData(pj.getJson().optJSONObject("result"), 1, 0);
		}
		return new ApiAsyncTaskCallbackData(pj.getJson(), 0, 1);
	}

	@Override
	protected void onPostExecute(ApiAsyncTaskCallbackData result) {
		if (params.callback != null) params.callback.onPostExecuted(result);
	}
}
