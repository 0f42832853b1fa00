/*
 * Process-wide source of page engines: init stores the application context and main module name,
 * and each getWubaRN call builds a fresh, unshared WubaRN.
 */
package com.dortefen.rn;

import android.content.Context;

/**
 * Hands out the engines of release pages.
 */
public class WubaRNFactory {
    private static final WubaRNFactory instance = new WubaRNFactory();

    private Context mAppContext;
    private String mMainComponentName = "";

    public static WubaRNFactory getInstance() {
        return instance;
    }

    private WubaRNFactory() {
    }

    public void init(Context context, String mainComponentName) {
        mAppContext = context.getApplicationContext();
        // Null becomes "", which keeps every engine in release mode.
        mMainComponentName = mainComponentName == null ? "" : mainComponentName;
    }

    /**
     * A new engine for one page.
     */
    public WubaRN getWubaRN(Context context) {
        // Also works before init: it uses the caller's application context and the empty default
        // name, so the engine runs in release mode.
        Context appContext = mAppContext != null ? mAppContext : context.getApplicationContext();
        return new WubaRN(appContext, mMainComponentName);
    }
}
