/*
 * Singleton loading status; the private constructor keeps LOADING_INSTANCE the only instance this
 * class creates.
 */
package com.valmevio.basekit.lib.model;

public final class LOADING extends Status {
    public static final LOADING LOADING_INSTANCE = new LOADING();

    private LOADING() {
        super();
    }
}
