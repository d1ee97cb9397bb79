package com.valnomex.datainterface.sdcard;

import android.os.Environment;

import com.valnomex.wl.global.StLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's persisted key/value store: one serialized HashMap in FILES_DIR/pdhm/hm on external
 * storage (the push service reads the same file).
 */
public class PapHashData {
  private static final String TAG = "PapHashData";
  /** The classes the store holds: the map, string arrays and the login token (strings need none). */
  private static final List<String> STORED_CLASSES = Arrays.asList("java.util.HashMap", "[Ljava.lang.String;",
      "com.valnomex.datainterface.api.PapTokenUid");

  private static File file() {
    return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PackageConst.FILES_DIR + "pdhm/hm");
  }

  private static HashMap<String, Object> load() {
    File f = file();
    if (f.exists()) {
      ObjectInputStream in = null;
      try {
        in = openStore(f);
        Object o = in.readObject();
        if (o instanceof HashMap) {
          return (HashMap<String, Object>) o;
        }
      } catch (Exception e) {
        StLog.log(TAG, "load ERROR: " + e);
      } finally {
        close(in);
      }
    }
    return new HashMap<String, Object>();
  }

  /**
   * Written to a temporary file that then replaces the store, so a reader (the push service) never
   * sees a half-written file and a failed save keeps the old one.
   */
  private static boolean save(HashMap<String, Object> hm) {
    File f = file();
    f.getParentFile().mkdirs();
    File tmp = new File(f.getPath() + ".tmp");
    FileOutputStream out = null;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bytes);
      oos.writeObject(hm);
      oos.close();
      out = new FileOutputStream(tmp);
      out.write(bytes.toByteArray());
      out.close();
      return tmp.renameTo(f);
    } catch (Exception e) {
      StLog.log(TAG, "save ERROR: " + e);
      return false;
    } finally {
      close(out);
    }
  }

  /**
   * Reads a store file. The file is on shared storage, so only the classes the store holds are
   * read; any other class ends the read.
   */
  public static ObjectInputStream openStore(File f) throws IOException {
    return new ObjectInputStream(new FileInputStream(f)) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!STORED_CLASSES.contains(desc.getName())) {
          throw new InvalidClassException(desc.getName(), "Unexpected class in stored data");
        }
        return super.resolveClass(desc);
      }
    };
  }

  private static void close(java.io.Closeable c) {
    try {
      if (c != null) {
        c.close();
      }
    } catch (java.io.IOException e) {
      // nothing left to do
    }
  }

  public static synchronized boolean saveObject(Object obj, String key) {
    HashMap<String, Object> hm = load();
    hm.put(key, obj);
    return save(hm);
  }

  public static synchronized Object loadObject(String key) {
    return load().get(key);
  }

  public static synchronized void deleteObject(String key) {
    removeEntrys(key);
  }

  /** Alternating keys and values. */
  public static synchronized void putEntrys(String... keyValues) {
    HashMap<String, Object> hm = load();
    for (int i = 0; i + 1 < keyValues.length; i += 2) {
      hm.put(keyValues[i], keyValues[i + 1]);
    }
    save(hm);
  }

  public static synchronized void removeEntrys(String... keys) {
    HashMap<String, Object> hm = load();
    for (String key : keys) {
      hm.remove(key);
    }
    save(hm);
  }

  /** A string entry, or null. */
  public static synchronized String getEntry(String key) {
    Object o = load().get(key);
    return o instanceof String ? (String) o : null;
  }
}
