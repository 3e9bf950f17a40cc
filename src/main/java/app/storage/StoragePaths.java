/*
 * Computes fixed storage paths once, when the class is first used. Each public path ends with a
 * slash, and AppContext.getContext() must already return a context at that point.
 */
package app.storage;

import android.os.Environment;

import com.welnovel.deer.AppContext;

import java.io.File;

public class StoragePaths {

  public static final String SOUNDS_DIR;
  public static final String IMAGES_DIR;

  static {
    String webCacheDir = AppContext.getContext().getCacheDir().getPath() + File.separator + "webCache";
    SOUNDS_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Deer/Sounds/";
    // This path has no separator after the storage root, unlike SOUNDS_DIR.
    String yunSoundsDir =
        Environment.getExternalStorageDirectory().getAbsolutePath() + "Deer/Yun/Sounds/";
    IMAGES_DIR = Environment.getExternalStorageDirectory().toString() + "/Deer/Images/";
  }
}
