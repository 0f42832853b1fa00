/*
 * Lets the framework ask any page for the protocol string it was opened with.
 */
package com.dortefen.rn.common.vector;

/**
 * A page that carries the protocol it was opened with.
 */
public interface IWubaDataVector {
    String getProtocol();
}
