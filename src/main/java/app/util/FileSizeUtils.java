/*
 * Measures files and directory trees and formats byte counts with two decimals. getPathSize
 * dispatches to recursive directory summing or single-file measurement, and turns any failure into
 * a size of 0 before formatting.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 转换文件大小
 */
public class FileSizeUtils {

    /**
     * 转换文件大小
     *
     * @param fileLength 文件大小
     */
    public static String formatSize(long fileLength) {
        String fileSizeString = "";
        // The "#.00" pattern always shows two decimals but drops a leading zero, which is why 0
        // gets its own "0B" branch. Thresholds are powers of 1024; for example, 1536 gives
        // "1.50KB" and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileLength == 0) {
            fileSizeString = "0B";
        } else if (fileLength < 1024) {
            fileSizeString = df.format((double) fileLength) + "B";
        } else if (fileLength < 1048576) {
            fileSizeString = df.format((double) fileLength / 1024) + "KB";
        } else if (fileLength < 1073741824) {
            fileSizeString = df.format((double) fileLength / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileLength / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 获取目录文件大小
     */
    public static long getDirectorySize(File dir) throws Exception {
        long dirSize = 0;
        // An exception here, such as from an unreadable directory, propagates to the caller.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += getDirectorySize(files[i]);
            } else {
                dirSize += getFileLength(files[i]);
            }
        }
        return dirSize;
    }

    /**
     * 取得文件大小
     */
    public static long getFileLength(File f) throws Exception {
        long fileLength = 0;
        // The length comes from FileInputStream.available() on a newly opened stream. The
        // try-with-resources block closes the stream afterwards.
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                fileLength = fis.available();
            }
        } else {
            // A missing file is created empty as a side effect, and its size is reported as 0.
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return fileLength;
    }

    /**
     * 获取文件（夹）大小
     */
    public static String getPathSize(String pathStr) {
        long fileSize = 0;
        File file = new File(pathStr);
        // If measuring throws, fileSize is never assigned and stays 0, so the result is "0B".
        try {
            if (file.isDirectory()) {
                fileSize = getDirectorySize(file);
            } else {
                fileSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(fileSize);
    }
}
