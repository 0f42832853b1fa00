/*
 * Static, process-wide settings for all uploads: shared constants, the context and debug flag set
 * by init, and the normalized global host.
 */
package com.dortefen.wos.api;

import android.content.Context;

/**
 * Process-wide settings of the WOS SDK, set through WUploadManager.init and setGlobalApiHost.
 */
public class WosConfig {

    /** Form parameter sent with every request, naming the SDK and its version. */
    public static final String COMMON_PARAM_KEY = "sdk_version";
    private static final String COMMON_PARAM_VALUE = "android-1.0.0";

    /** Slice size proposed to the server; a file no larger than this is a single upload. */
    public static final long DEFAULT_SLICE_SIZE = 1024 * 1024;

    /**
     * Volatile, so values set by init on one thread are seen by upload threads.
     */
    public static volatile Context requestContext;
    public static volatile boolean debugEnabled;

    private static volatile String defaultApiHost = "";

    public static String getCommonParamValue() {
        return COMMON_PARAM_VALUE;
    }

    /**
     * The global host, always ending in "/" (or "" when none was set).
     */
    public static String getDefaultApiHost() {
        return defaultApiHost;
    }

    public static void setDefaultApiHost(String apiHost) {
        if (apiHost == null || apiHost.trim().isEmpty()) {
            defaultApiHost = "";
        } else {
            // A trailing slash is added when missing, so "host" becomes "host/"; null or blank
            // resets the host to "", and a non-blank value is stored untrimmed.
            defaultApiHost = apiHost.endsWith("/") ? apiHost : apiHost + "/";
        }
    }
}
