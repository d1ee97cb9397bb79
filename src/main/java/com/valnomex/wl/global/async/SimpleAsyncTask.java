/*
 * Pairs a work runnable with a follow-up runnable in a callback and wraps it in a new
 * ObjectAsyncTask, built in the constructor and exposed through getObjAsyncTask.
 */
package com.valnomex.wl.global.async;

import unnamed.RunnableAsyncTaskCallback;

public class SimpleAsyncTask {
	// Abstraction for ObjectAsyncTask
	
	private ObjectAsyncTask objAsyncTask;
	
	public SimpleAsyncTask(Runnable run, Runnable postRun) {
		RunnableAsyncTaskCallback callback = new RunnableAsyncTaskCallback(this, postRun, run);
		objAsyncTask = new ObjectAsyncTask(callback, null, true);
	}
	
	public ObjectAsyncTask getObjAsyncTask() {
		return objAsyncTask;
	}
}
