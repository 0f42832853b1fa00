/*
 * Wraps the task's callback for one slice; the slice's own total is dropped and -1 is sent
 * instead, which ProgressCallback reads as the whole file's size.
 */
package com.dortefen.wos.api;

import com.dortefen.wos.model.UploadPart;

/**
 * Turns the progress within one slice into progress within the whole file (the slice's offset
 * plus the bytes of the slice sent), and stops reporting once the task is cancelled.
 */
class SliceProgress implements ProgressCallback {

    private final WUploader uploader;
    private final ProgressCallback callback;
    private final UploadPart part;

    SliceProgress(WUploader uploader, ProgressCallback callback, UploadPart part) {
        this.uploader = uploader;
        this.callback = callback;
        this.part = part;
    }

    @Override
    public void onProgress(long current, long total) {
        if (callback == null || uploader.isCanceled()) {
            return;
        }
        // 300 bytes into a slice at offset 1048576 report 1048876 with total -1.
        callback.onProgress(part.getOffset() + current, -1);
    }
}
