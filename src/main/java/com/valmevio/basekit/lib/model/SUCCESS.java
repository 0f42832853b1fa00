/*
 * Singleton success status; the private constructor keeps SUCCESS_INSTANCE the only instance this
 * class creates.
 */
package com.valmevio.basekit.lib.model;

public final class SUCCESS extends Status {
    public static final SUCCESS SUCCESS_INSTANCE = new SUCCESS();

    private SUCCESS() {
        super();
    }
}
