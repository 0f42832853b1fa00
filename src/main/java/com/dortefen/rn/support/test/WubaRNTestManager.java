/*
 * Singleton holding an app id and an activity starter that init sets together. start forwards to
 * the starter and reports whether it could. Calling init again replaces both values.
 */
package com.dortefen.rn.support.test;

import android.content.Context;

/**
 * Opens RN test pages: the app says at start how it opens one (its starter), and test entries
 * call {@link #start}.
 */
public class WubaRNTestManager {

    public interface IRNActivityStarter {
        void start(Context context, String protocol);
    }

    private static final WubaRNTestManager instance = new WubaRNTestManager();

    private String appId;
    private IRNActivityStarter starter;

    public static WubaRNTestManager getInstance() {
        return instance;
    }

    private WubaRNTestManager() {
    }

    public void init(String appId, IRNActivityStarter starter) {
        // Passing a null starter makes start return false again.
        this.appId = appId;
        this.starter = starter;
    }

    /**
     * Null before init.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Opens the test page of protocol; false before init.
     */
    public boolean start(Context context, String protocol) {
        if (starter == null) {
            return false;
        }
        // The context and protocol go to the starter unchanged.
        starter.start(context, protocol);
        return true;
    }
}
