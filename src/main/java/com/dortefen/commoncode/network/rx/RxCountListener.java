/*
 * Callbacks that report bytes transferred so far against the total, separately for downloads and
 * uploads.
 */
package com.dortefen.commoncode.network.rx;

/**
 * 上传/下载进度监听
 */
public interface RxCountListener {

    void onDownloadChange(long downloadBytes, long totalBytes);

    void onUploadChange(long uploadBytes, long totalBytes);

}
