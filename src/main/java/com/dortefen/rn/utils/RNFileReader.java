/*
 * Reads a whole file into memory as one UTF-8 string, turning every failure into an empty result.
 */
package com.dortefen.rn.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads small text files of the bundle store.
 */
public class RNFileReader {
    /**
     * The file's text as UTF-8, or "" when it is missing or unreadable.
     */
    public String readContent(File file) {
        if (file == null || !file.isFile()) {
            // An empty file also yields "", so callers cannot tell it apart from a missing one.
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
