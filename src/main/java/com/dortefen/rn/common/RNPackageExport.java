/*
 * A factory that getPackages calls once per request; a null result is skipped.
 */
package com.dortefen.rn.common;

/**
 * Makes a new package for each engine.
 */
public interface RNPackageExport<T> {
    T getPackage();
}
