/*
 * Lets the RN side read the protocol it was opened with as a string.
 */
package com.valmevio.collegernimpl.lib.interfaces;

/**
 * The jump protocol the current RN page was opened with, or null.
 */
public interface IRNInitParams {
    String obtainParams();
}
