/*
 * Measures and clears the app's internal cache folder and, when external storage is mounted, its
 * external cache folder too. getTotalCacheSize sums both with the recursive getFolderSize and
 * formats the byte total through getFormatSize; clearAllCache removes both trees with the
 * recursive deleteDir.
 */
package com.dortefen.filemanagerimpl.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());

        }
        return getFormatSize(cacheSize);
    }

    /**
     * 获取指定文件夹大小
     */

    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        try {
            // A null folder or a failed listing throws inside the try and is caught, so that
            // folder counts as 0 bytes.
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */

    public static String getFormatSize(long size) {
        long kiloByte = size / 1024;
        // Whole megabytes go before the dot and leftover kilobytes (0 to 1023) after it, and bytes
        // under 1024 are dropped, e.g. 3,150,848 bytes → 3077 KB → "3.5MB".
        return (int) (kiloByte / 1024) + "." + (int) (kiloByte % 1024) + "MB";
    }

    public static void clearAllCache(Context context) {
        // deleteDir also removes each cache folder itself, and its false result is ignored here.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Children go first, depth-first. The first failed delete returns false and leaves the rest in
     * place. A missing folder (null) returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }


}
