/*
 * Sums file sizes recursively through directory trees.
 */
package com.dortefen.rn.utils;

import java.io.File;

public class WubaRNFileUtils {
    /**
     * The size in bytes of a file, or of everything under a directory.
     */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable directory, which then counts as 0; a directory
        // with files of 10 and 20 bytes and a subdirectory holding 5 gives 35.
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }
}
