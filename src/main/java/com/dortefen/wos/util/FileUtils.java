package com.dortefen.wos.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * A regular file at the path.
     */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * The file's size, or -1 when there is no regular file at the path.
     */
    public static long getFileSize(String path) {
        if (!exists(path)) {
            return -1;
        }
        return new File(path).length();
    }
}
