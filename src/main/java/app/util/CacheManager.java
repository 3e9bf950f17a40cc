/*
 * Clears and measures the image cache that Glide keeps, and formats byte counts for display.
 * clearAllCache runs the three clearing steps: Glide's disk cache, Glide's memory cache, then a
 * direct recursive delete of the disk cache folder under the external cache directory. Each Glide
 * call is sent to the thread it needs. getCacheSize totals the files under the internal cache
 * directory's image_manager_disk_cache folder and passes the sum to formatFileSize. Failures are
 * printed and swallowed rather than thrown.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

import com.bumptech.glide.Glide;

public class CacheManager {

    public CacheManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance only when this nested class is first touched,
     * which happens on the first getInstance call.
     */
    public static class CacheManagerHolder {
        public static final CacheManager instance = new CacheManager();

        public static CacheManager getInstance() {
            return instance;
        }
    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.getInstance();
    }

    public void clearAllCache(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteRecursively(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    public void clearDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache has to run off the main thread. A main-thread caller gets a
            // new worker thread, and any other thread runs the call inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache(); // must run on background thread
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache(); // must run on background thread
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCache(Context context) {
        try {
            // Glide's clearMemory has to run on the main thread, so a call from any other thread
            // does nothing at all.
            if (Looper.myLooper() == Looper.getMainLooper()) { // 只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their parent, so a directory is removed only once
     * it is empty. With deleteCurrentDir false, everything inside the root is deleted and the root
     * itself is kept.
     */
    public final void deleteRecursively(String fileOrDirectory, boolean deleteCurrentDir) {
        if (!TextUtils.isEmpty(fileOrDirectory)) {
            try {
                File current = new File(fileOrDirectory);
                if (current.isDirectory()) {
                    File[] children = current.listFiles();
                    // Children are always deleted in full, whatever the flag says. Any exception
                    // while listing or deleting, here or deeper down, is printed and ends this
                    // level's work.
                    for (File child : children) {
                        deleteRecursively(child.getAbsolutePath(), true);
                    }
                }
                if (deleteCurrentDir) {
                    if (current.isDirectory()) {
                        if (current.listFiles().length == 0) {
                            current.delete();
                        }
                    } else {
                        current.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCacheSize(Context context) {
        try {
            // An empty string is returned when measuring or formatting fails.
            return formatFileSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds up file lengths recursively. An exception part-way through is caught, and the sum
     * gathered so far is returned.
     */
    public final long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Each step divides by 1024 to reach the next unit. For example, 1536 bytes gives 1.5 at the
     * first step and about 0.0015 at the second, which is below 1, so the result is "1.50KB".
     * Values of 2 decimals are rounded half-up through BigDecimal.
     */
    public static String formatFileSize(double fileLength) {
        double fileSizeByteNum = fileLength;
        double fileSizeTnum = fileSizeByteNum / 1024;
        if (fileSizeTnum < 1) {
            // Under 1024 bytes, the raw double is concatenated as it stands, so 512 bytes becomes
            // "512.0kb" with no rounding.
            return fileLength + "kb";
        }
        double fileSizeGnum = fileSizeTnum / 1024;
        if (fileSizeGnum < 1) {
            BigDecimal kb = new BigDecimal(Double.toString(fileSizeTnum));
            return kb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        } else {
            double fileSizeMnum = fileSizeGnum / 1024;
            if (fileSizeMnum < 1) {
                BigDecimal kb = new BigDecimal(Double.toString(fileSizeGnum));
                return kb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            } else {
                double fileSizeEnum = fileSizeMnum / 1024;
                if (fileSizeEnum < 1) {
                    BigDecimal kb = new BigDecimal(Double.toString(fileSizeMnum));
                    return kb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                } else {
                    BigDecimal kb = new BigDecimal(fileSizeEnum);
                    return kb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                }
            }
        }
    }

}
