package com.valnomex.wl.global.async.img;

import java.util.ArrayList;

/**
 * The image fetches still running, so a view that is recycled or unloaded can cancel its own.
 */
public class ImageAsyncTaskStack {
	private static final ArrayList<FetchImageAsyncTask> stack = new ArrayList<FetchImageAsyncTask>();

	static synchronized void addTask(FetchImageAsyncTask task) {
		stack.add(task);
	}

	static synchronized void taskDone(FetchImageAsyncTask task) {
		stack.remove(task);
	}

	/** Cancels the fetch (its callback is not called) and drops it; null is ignored. */
	public static synchronized void removeTaskFromStack(FetchImageAsyncTask task) {
		if (task != null && stack.remove(task)) {
			task.cancel(true);
		}
	}
}
