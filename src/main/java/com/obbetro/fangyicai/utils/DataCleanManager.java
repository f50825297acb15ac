/*
 * Measures and empties a cache directory. getCacheSize adds up file lengths recursively and turns
 * the byte count into a short text with one decimal. deleteFilesByDirectory empties a directory
 * tree but keeps the top directory.
 */
package com.obbetro.fangyicai.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小计算与清理
 */
public class DataCleanManager {

    /** 目录中文件的总大小，如 "0.0Byte"、"12.3KB"、"1.2MB" */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /** 删除目录里的全部文件，目录本身保留 */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isDirectory()) {
                    // Children go first because File.delete fails on a non-empty directory; the
                    // result of each delete is ignored.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFolderSize(item);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        if (size < 1024) {
            // Small values keep the double's text, e.g. 512 bytes gives "512.0Byte".
            return size + "Byte";
        }
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            // Example: 1536 bytes gives 1.5 and prints "1.5KB"; Locale.US keeps a dot as the
            // decimal mark.
            return String.format(Locale.US, "%.1fKB", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.1fMB", megaByte);
        }
        return String.format(Locale.US, "%.1fGB", megaByte / 1024);
    }
}
