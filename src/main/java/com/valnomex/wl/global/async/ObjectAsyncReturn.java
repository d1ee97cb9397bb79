package com.valnomex.wl.global.async;

/** Carries the objects handed between doInBackground and onPostExecute. */
public class ObjectAsyncReturn {
  private final Object[] objectArray;

  public ObjectAsyncReturn(Object[] objectArray) {
    this.objectArray = objectArray;
  }

  public Object[] getObjectArray() {
    return objectArray;
  }
}
