/*
 * Wraps the preferences file named after the package plus "_preferences", the same name Android's
 * default shared preferences use. It offers string reads only.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from the app's default SharedPreferences.
 */
public final class SpHelper {

    private final SharedPreferences preferences;

    private SpHelper(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** A helper over the given context's preferences; the framework keeps the file cached. */
    public static SpHelper getInstance(Context context) {
        return new SpHelper(context);
    }

    /** The string stored under key, or "" if there is none. */
    public String getString(String key) {
        // A key holding a non-string value makes getString throw ClassCastException.
        return preferences.getString(key, "");
    }
}
