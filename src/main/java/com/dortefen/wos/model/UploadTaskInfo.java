package com.dortefen.wos.model;

import com.dortefen.wos.WFilePathInfo;
import com.dortefen.wos.WUploadManager;

/**
 * One upload task: its id, what to upload, the file size and slice size, the locally computed
 * slices and, once done, the file's URL. A file no larger than one slice is a single upload.
 */
public class UploadTaskInfo {

    private final String taskId;
    private final WFilePathInfo filePathInfo;
    private final long fileSize;
    private final long sliceSize;
    private final ChunkInfo chunkInfo = new ChunkInfo();
    private volatile WUploadManager.WosUrl wosUrl;

    public UploadTaskInfo(String taskId, WFilePathInfo filePathInfo, long fileSize, long sliceSize) {
        this.taskId = taskId;
        this.filePathInfo = filePathInfo;
        this.fileSize = fileSize;
        this.sliceSize = sliceSize;
    }

    public String getTaskId() {
        return taskId;
    }

    public WFilePathInfo getFilePathInfo() {
        return filePathInfo;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    public boolean isSingleUpload() {
        return fileSize <= sliceSize;
    }

    public ChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public WUploadManager.WosUrl getWosUrl() {
        return wosUrl;
    }

    public void setWosUrl(WUploadManager.WosUrl wosUrl) {
        this.wosUrl = wosUrl;
    }
}
