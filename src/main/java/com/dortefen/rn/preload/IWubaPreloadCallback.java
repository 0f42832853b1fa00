/*
 * Two outcomes of a preload: success, or failure carrying a message string.
 */
package com.dortefen.rn.preload;

public interface IWubaPreloadCallback {
    void onPreloadSuccess();

    void onPreloadFailed(String msg);
}
