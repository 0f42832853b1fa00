/*
 * Callback for upload progress in bytes, called as sending advances.
 */
package com.dortefen.wos.api;

/**
 * Bytes sent so far of a total; a total of -1 stands for the whole file's size.
 */
public interface ProgressCallback {
    void onProgress(long current, long total);
}
