package com.valnomex.datainterface.api;

import android.os.Looper;

import com.valnomex.datainterface.api.json.PapJson;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Front end of ValnomexApi. Called on the main thread, a request runs on a worker thread and the
 * caller waits for it (Android allows no network on the main thread).
 */
public class ApiHlp {

	public static PapJson callApi(String controller, String function) {
		return callApi(controller, function, null);
	}

	/** POSTs the key/value pairs as form fields to baseURL + controller + function. */
	public static PapJson callApi(String controller, String function, final PapTokenUid tokUid, String... keyValues) {
		final String path = controller + function;
		final HashMap<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			fields.put(keyValues[i], keyValues[i + 1]);
		}
		PapJson pj = onWorker(new Callable<PapJson>() {
			@Override
			public PapJson call() {
				return ValnomexApi.serverCall(0, path, tokUid, fields);
			}
		});
		if (pj == null) {
			pj = new PapJson();
			pj.setCode(-2);
		}
		return pj;
	}

	/** The raw body of url (used as given), or null on failure. */
	public static String callApiRawOnThread(final int POSTorGET, final String url, final PapTokenUid tokUid, final HashMap fields) {
		return onWorker(new Callable<String>() {
			@Override
			public String call() {
				return ValnomexApi.serverCallRaw(POSTorGET, url, tokUid, fields);
			}
		});
	}

	/** Runs c here, or on a worker thread when this is the main thread; null when interrupted. */
	private static <T> T onWorker(Callable<T> c) {
		FutureTask<T> task = new FutureTask<T>(c);
		if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(task, "ApiHlp").start();
		} else {
			task.run();
		}
		try {
			return task.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			throw new IllegalStateException(e.getCause());
		}
	}
}
