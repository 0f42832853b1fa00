/*
 * Carries an upload file's details. It overrides the app id, bucket and host getters to return
 * WosUploadClient's static fields instead of values stored in the object.
 */
package com.dortefen.college.fileuploadimpl.lib.model;

import android.util.Log;

import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.wos.WFilePathInfo;

/**
 * Each getter reads the current static value from WosUploadClient on every call, so a later change
 * there applies to this object without rebuilding it.
 */
public class WosClientFilePathInfo extends WFilePathInfo {

    /**
     * All four values go to WFilePathInfo unchanged.
     */
    public WosClientFilePathInfo(String filePath, String wosToken, String fileId, long wosFileExpireOfHour) {
        super(filePath, wosToken, fileId, wosFileExpireOfHour);
    }

    @Override
    public String getAppId() {
        // Each read logs the current value under the class's simple name, so every getter call
        // writes one log line.
        Log.d(getClass().getSimpleName(), "appid:  " + WosUploadClient.appId);
        return WosUploadClient.appId;
    }

    @Override
    public String getBucket() {
        Log.d(getClass().getSimpleName(), "bucket:  " + WosUploadClient.bucketId);
        return WosUploadClient.bucketId;
    }

    @Override
    public String getApiHost() {
        Log.d(getClass().getSimpleName(), "hosturl:  " + WosUploadClient.baseUrl);
        return WosUploadClient.baseUrl;
    }
}
