package com.valnomex.wl.global.async;

import android.os.AsyncTask;

/**
 * Runs iface.doInBackground off the UI thread and hands its result to iface.onPostExecute on the
 * UI thread. The constructor starts the work.
 */
public class ObjectAsyncTask extends AsyncTask<ObjectAsyncReturn, Void, ObjectAsyncReturn> {

  public interface ObjectAsyncTaskInterface {
    ObjectAsyncReturn doInBackground(ObjectAsyncReturn in);

    void onPostExecute(ObjectAsyncReturn out);
  }

  private final ObjectAsyncTaskInterface iface;

  public ObjectAsyncTask(ObjectAsyncTaskInterface iface, ObjectAsyncReturn in) {
    this(iface, in, false);
  }

  /** parallel: run on the thread pool instead of queueing behind the other tasks. */
  public ObjectAsyncTask(ObjectAsyncTaskInterface iface, ObjectAsyncReturn in, boolean parallel) {
    this.iface = iface;
    executeOnExecutor(parallel ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR, in);
  }

  @Override
  protected ObjectAsyncReturn doInBackground(ObjectAsyncReturn... in) {
    return iface.doInBackground(in[0]);
  }

  @Override
  protected void onPostExecute(ObjectAsyncReturn out) {
    iface.onPostExecute(out);
  }
}
