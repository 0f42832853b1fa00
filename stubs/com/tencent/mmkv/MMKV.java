package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Tencent's MMKV key-value store, whose real library needs Android's native code.
 * Only the members the app calls; values are kept as text in one properties file under the
 * app's files dir (files/mmkv/mmkv.default), written through on every encode.
 */
public class MMKV {

    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = values.getProperty(key);
        // A stored text that is not an int, such as "1.5" from encode(float), makes this throw
        // NumberFormatException, while real MMKV does not throw on such a type mismatch.
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = values.getProperty(key);
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public boolean encode(String key, int value) {
        return store(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return store(key, value);
    }

    public boolean encode(String key, boolean value) {
        return store(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return store(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return store(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return store(key, String.valueOf(value));
    }

    /**
     * Rewrites the whole properties file on every encode, while real MMKV appends to a
     * memory-mapped file.
     */
    private synchronized boolean store(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        values.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
