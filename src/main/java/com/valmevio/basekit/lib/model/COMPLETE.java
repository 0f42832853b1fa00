/*
 * Singleton status value for completion; the private constructor means COMPLETE_INSTANCE is the
 * only instance this class creates.
 */
package com.valmevio.basekit.lib.model;

public final class COMPLETE extends Status {
    public static final COMPLETE COMPLETE_INSTANCE = new COMPLETE();

    private COMPLETE() {
        super();
    }
}
