package com.valnomex.datainterface.sdcard;

import android.os.Environment;

import java.io.File;

/** Where downloaded magazines live on external storage. */
public class SdStorageScramble {

  /** The magazine's directory, ending with "/". */
  public static String getMagFilePath(String remoteId) {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + PackageConst.FILES_DIR + remoteId + "/";
  }

  /** Deletes a file or a directory with everything in it. */
  public static void deleteFileOrDir(String path) {
    delete(new File(path));
  }

  private static void delete(File f) {
    File[] children = f.listFiles();
    if (children != null) {
      for (File c : children) {
        delete(c);
      }
    }
    f.delete();
  }
}
