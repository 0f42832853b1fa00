/*
 * A process-wide flag held by one eagerly created instance; it starts off, and the volatile field
 * lets a switch made on one thread be seen by readers on others.
 */
package com.dortefen.rn.switcher;

/**
 * On while pages load from the JS development server instead of the downloaded bundles.
 */
public class RNDebugSwitcher {
    private static final RNDebugSwitcher instance = new RNDebugSwitcher();

    private volatile boolean debug;

    public static RNDebugSwitcher getInstance() {
        return instance;
    }

    private RNDebugSwitcher() {
    }

    public boolean isDebug() {
        return debug;
    }

    public void turnOn() {
        debug = true;
    }

    public void turnOff() {
        debug = false;
    }
}
