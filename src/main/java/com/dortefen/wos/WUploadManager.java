/*
 * Keeps one lazily created manager that validates an upload request, sizes the file, builds an
 * UploadTaskInfo and a WUploader for it, and records the uploader in a concurrent map under a
 * random UUID before starting it. Later calls look tasks up by that id to cancel them or read
 * their state. init fills WosConfig's static context and debug flag, and setGlobalApiHost supplies
 * the host for requests that name none.
 */
package com.dortefen.wos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wos.api.WUploader;
import com.dortefen.wos.api.WosConfig;
import com.dortefen.wos.model.UploadTaskInfo;
import com.dortefen.wos.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point of the WOS upload SDK: starts upload tasks and keeps them by task id, so that they
 * can be cancelled later. Finished tasks stay known, so cancelling one can be told apart from
 * cancelling an unknown id.
 */
public class WUploadManager {

    /** Server code for an expired upload token. */
    public static final int ERROR_TOKEN_EXPIRED = -1005;
    /** Code of a task that ended because it was cancelled (see WUploader.cancelledError). */
    public static final int ERROR_CANCELLED = -1002;

    /**
     * volatile lets the double-checked locking in get publish a fully built instance.
     */
    private static volatile WUploadManager instance;

    private final Map<String, WUploader> uploaders = new ConcurrentHashMap<>();

    private WUploadManager() {
    }

    public static WUploadManager get() {
        if (instance == null) {
            synchronized (WUploadManager.class) {
                if (instance == null) {
                    instance = new WUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Host used by tasks whose WFilePathInfo names no host of its own.
     */
    public static void setGlobalApiHost(String apiHost) {
        WosConfig.setDefaultApiHost(apiHost);
    }

    public void init(Context context, boolean debug) {
        // The application context is stored, so the static field never holds on to an activity
        // passed in.
        WosConfig.requestContext = context.getApplicationContext();
        WosConfig.debugEnabled = debug;
    }

    /**
     * Starts an upload in the background. Returns the task id, or "" when the task cannot be
     * created (invalid info or a missing file).
     */
    public String uploadAsync(WFilePathInfo info, OnUploadListener listener, OnUploadProgressListener progressListener) {
        // A null info is rejected here before checkValid is called on it.
        if (info == null || !info.checkValid()) {
            log("创建上传任务失败，参数无效");
            return "";
        }
        // Only -1 is treated as missing; a zero-byte file still gets a task.
        long fileSize = FileUtils.getFileSize(info.getFilePath());
        if (fileSize == -1) {
            log("创建上传任务失败，文件不存在:" + info.getFilePath());
            return "";
        }
        String taskId = UUID.randomUUID().toString();
        // Every task is sliced with WosConfig.DEFAULT_SLICE_SIZE; the manager offers no per-task
        // size.
        UploadTaskInfo taskInfo = new UploadTaskInfo(taskId, info, fileSize, WosConfig.DEFAULT_SLICE_SIZE);
        WUploader uploader = new WUploader(taskInfo, listener, progressListener);
        // The uploader is registered before start, so a cancel by id can already find it while
        // start runs.
        uploaders.put(taskId, uploader);
        return uploader.start();
    }

    /**
     * False for an unknown id or a finished task; otherwise the task is cancelled.
     */
    public boolean cancelUploader(String taskId) {
        WUploader uploader = getUploader(taskId);
        if (uploader == null) {
            return false;
        }
        return uploader.cancel();
    }

    public WUploader getUploader(String taskId) {
        // Null and "" ids both give null, so cancelUploader returns false for them.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        return uploaders.get(taskId);
    }

    /**
     * Cancels every task that has not ended yet.
     */
    public void cancelAll() {
        // Iterates a snapshot, so a task added while this runs is not cancelled.
        List<WUploader> all = new ArrayList<>(uploaders.values());
        for (WUploader uploader : all) {
            if (!uploader.isTaskOver()) {
                uploader.cancel();
            }
        }
    }

    public boolean isTokenExpireError(WError error) {
        // A null error is neither kind.
        return error != null && error.getErrorCode() == ERROR_TOKEN_EXPIRED;
    }

    public boolean isCancelStatusError(WError error) {
        return error != null && error.getErrorCode() == ERROR_CANCELLED;
    }

    private static void log(String msg) {
        // Logs only when init was called with debug true.
        if (WosConfig.debugEnabled) {
            Log.d("[WUpload]", msg);
        }
    }

    public interface OnUploadListener {
        void onUploadSuccess(String uploadTaskId, WosUrl url);

        void onUploadFailed(String uploadTaskId, WError error);
    }

    public interface OnUploadProgressListener {
        void onUploadProgress(String uploadTaskId, long uploaded, long total);
    }

    /**
     * Where an uploaded file can be read: url (the server's access_url) and oUrl (its url), its
     * sha2, and whether the server already had the file (instant hit).
     */
    public static class WosUrl {
        private final String url;
        private final String oUrl;
        private final String sha2;
        /**
         * Not final: setAllhit may change it after construction.
         */
        private boolean allhit;

        public WosUrl(String url, String oUrl, String sha2) {
            this(url, oUrl, sha2, false);
        }

        public WosUrl(String url, String oUrl, String sha2, boolean allhit) {
            this.url = url;
            this.oUrl = oUrl;
            this.sha2 = sha2;
            this.allhit = allhit;
        }

        public String getAccessUrl() {
            // Prefers url and falls back to oUrl only when url is null or empty; url "" and oUrl
            // "o" give "o".
            return TextUtils.isEmpty(url) ? oUrl : url;
        }

        public void setAllhit(boolean allhit) {
            this.allhit = allhit;
        }

        public boolean isValidUrl() {
            return !TextUtils.isEmpty(getAccessUrl());
        }

        @Override
        public String toString() {
            // oUrl is left out of the text.
            return "WosUrl{url=" + url + ", sha2=" + sha2 + ", allhit=" + allhit + "}";
        }
    }
}
