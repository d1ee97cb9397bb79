package com.valnomex.datainterface.api;

/** Receives the result of an ApiAsyncTask on the UI thread. */
public interface ApiAsyncTaskCallbackInterface {

	void onPostExecuted(ApiAsyncTaskCallbackData data);
}
