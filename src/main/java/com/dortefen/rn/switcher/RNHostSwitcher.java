/*
 * Holds the chosen server index in one eagerly created instance; it starts at 0 and is volatile,
 * so every thread reads the latest choice.
 */
package com.dortefen.rn.switcher;

/**
 * Which hot-update server the bundle requests go to (see RNUpdateBean.Request.url()): 0 release,
 * 1 test, 2-6 the parallel test servers, 7 and 8 the common release and test servers.
 */
public class RNHostSwitcher {
    private static final RNHostSwitcher instance = new RNHostSwitcher();

    private volatile int state;

    public static RNHostSwitcher getInstance() {
        return instance;
    }

    private RNHostSwitcher() {
    }

    public int state() {
        return state;
    }

    /**
     * Takes any int; no range check is made against the values listed above.
     */
    public void switchState(int state) {
        this.state = state;
    }
}
