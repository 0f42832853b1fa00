/*
 * Overwrites a file with a UTF-8 string, creating missing parent directories first; content and
 * file must not be null.
 */
package com.dortefen.rn.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes small text files of the bundle store.
 */
public class RNFileWriter {
    /**
     * Replaces the file's content with content as UTF-8; false when that fails.
     */
    public boolean write(String content, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is ignored; if the directories are still missing,
                // Files.write throws and the method returns false.
                parent.mkdirs();
            }
            // With no options given, Files.write creates the file or truncates an existing one
            // before writing.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
