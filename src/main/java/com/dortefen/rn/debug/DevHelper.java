/*
 * Counts running pages and keeps the debug engine only while at least one page runs. Each page
 * calls startDevHelper and stopDevHelper as a pair, and the stored engine is dropped once the
 * count is back to zero.
 */
package com.dortefen.rn.debug;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.dortefen.rn.switcher.RNDebugSwitcher;

/**
 * Keeps the engine of the page being debugged against the development server, while a page runs.
 */
public class DevHelper {
    private static final DevHelper instance = new DevHelper();

    private ReactInstanceManager reactInstanceManager;
    private int startedPages;

    public static DevHelper getInstance() {
        return instance;
    }

    private DevHelper() {
    }

    public synchronized void startDevHelper(Context context) {
        startedPages++;
    }

    public synchronized void stopDevHelper(Context context) {
        // The guard keeps the count at zero when stop is called more often than start.
        if (startedPages > 0) {
            startedPages--;
        }
        if (startedPages == 0) {
            reactInstanceManager = null;
        }
    }

    public synchronized void setReactInstanceManager(ReactInstanceManager manager) {
        // Outside debug mode the call is ignored and the stored manager is left as it was.
        if (RNDebugSwitcher.getInstance().isDebug()) {
            reactInstanceManager = manager;
        }
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
