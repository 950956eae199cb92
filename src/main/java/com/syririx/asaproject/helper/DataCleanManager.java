/*
 * Deletes the contents of the app's cache directory and of any directories given to it, and
 * reports a directory tree's total size as readable text. Both jobs walk the tree recursively:
 * deletion empties each subdirectory before deleting it, and sizing adds up file lengths.
 */
package com.syririx.asaproject.helper;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 清除缓存数据：应用的缓存目录以及传入的每个目录中的文件；计算目录大小
 */
public class DataCleanManager {

    // 清除本应用内部缓存和给定目录下的内容，目录本身保留
    public static void cleanApplicationData(Context context, String... filepaths) {
        deleteFilesIn(context.getCacheDir());
        // Each path is emptied in turn. A path that is missing or is not a directory is skipped,
        // because listFiles returns null for it.
        for (String filePath : filepaths) {
            deleteFilesIn(new File(filePath));
        }
    }

    private static void deleteFilesIn(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty; for a plain file the recursive call returns at once. A failed delete is
            // ignored.
            deleteFilesIn(file);
            file.delete();
        }
    }

    // 目录的总大小，如 "0B"、"12.50KB"、"3.20MB"
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        // A null or missing file counts as 0 bytes, so the result can always be formatted.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            // Only file lengths are summed; a directory adds nothing for itself.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The units step by 1024: 12800 bytes gives 12.50KB, and 1048576 gives 1.00MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
