package com.bokecc.sdk.mobile.live;

import android.app.Application;

/**
 * Stand-in for the CC (bokecc) live SDK's engine entry point; the live-streaming service itself
 * is not available. init only remembers the application, so getInstance is null until then.
 */
public class DWLiveEngine {

    private static DWLiveEngine instance;

    private final Application application;

    private DWLiveEngine(Application application) {
        this.application = application;
    }

    public static DWLiveEngine getInstance() {
        return instance;
    }

    /** The stand-in keeps no database, so there is nothing to switch off. */
    public static void disableDatabase() {
    }

    public static void init(Application application) {
        instance = new DWLiveEngine(application);
    }
}
