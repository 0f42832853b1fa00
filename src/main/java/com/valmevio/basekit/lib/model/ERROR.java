/*
 * Singleton error status; the private constructor keeps ERROR_INSTANCE the only instance this
 * class creates.
 */
package com.valmevio.basekit.lib.model;

public final class ERROR extends Status {
    public static final ERROR ERROR_INSTANCE = new ERROR();

    private ERROR() {
        super();
    }
}
