/*
 * An immutable description of one upload whose base getters give null for appId, bucket and host.
 * checkValid requires appId and bucket, so an instance of this class itself never passes, and only
 * a subclass that overrides getAppId and getBucket can be uploaded through WUploadManager.
 */
package com.dortefen.wos;

import android.text.TextUtils;

/**
 * What one upload needs: the local file, the WOS token, the file id on the server and the file's
 * lifetime in hours (the "ttl" sent to the server). appId, bucket and the API host are read
 * through getters so a subclass can supply them.
 */
public class WFilePathInfo {

    private final String filePath;
    private final String wosToken;
    private final String fileId;
    private final long wosFileExpireOfHour;

    public WFilePathInfo(String filePath, String wosToken, String fileId, long wosFileExpireOfHour) {
        this.filePath = filePath;
        this.wosToken = wosToken;
        this.fileId = fileId;
        this.wosFileExpireOfHour = wosFileExpireOfHour;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getWosToken() {
        return wosToken;
    }

    public String getFileId() {
        return fileId;
    }

    public long getWosFileExpireOfHour() {
        return wosFileExpireOfHour;
    }

    /**
     * With insertOnly the server does not overwrite a file that already exists under the id.
     */
    public boolean isInsertOnly() {
        // Always true here; a subclass may override it.
        return true;
    }

    public String getAppId() {
        return null;
    }

    public String getBucket() {
        return null;
    }

    /**
     * Null or blank means the global host (WUploadManager.setGlobalApiHost).
     */
    public String getApiHost() {
        return null;
    }

    /**
     * True when every value the upload URL and the token header need is present.
     */
    public boolean checkValid() {
        // TextUtils.isEmpty treats null and "" alike; the host and the lifetime are not checked,
        // so a null host or a lifetime of 0 still passes.
        return !TextUtils.isEmpty(getFilePath()) && !TextUtils.isEmpty(getWosToken())
                && !TextUtils.isEmpty(getFileId()) && !TextUtils.isEmpty(getAppId())
                && !TextUtils.isEmpty(getBucket());
    }
}
