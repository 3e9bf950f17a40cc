package app.storage;

import android.os.Environment;

import com.welnovel.deer.AppContext;

import java.io.File;

/**
 * Storage paths resolved once, when the class is first loaded; AppContext must already hold a
 * context by then.
 */
public class StoragePaths {

  public static final String soundsDir;
  public static final String imagesDir;

  static {
    String webCacheDir = AppContext.getContext().getCacheDir().getPath() + File.separator + "webCache";
    soundsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Deer/Sounds/";
    // This path has no separator after the storage root, unlike soundsDir.
    String yunSoundsDir =
        Environment.getExternalStorageDirectory().getAbsolutePath() + "Deer/Yun/Sounds/";
    imagesDir = Environment.getExternalStorageDirectory().toString() + "/Deer/Images/";
  }
}
