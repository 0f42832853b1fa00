package com.dortefen.college.fileuploadimpl.lib.service;

import com.dortefen.college.fileuploadimpl.lib.model.MultiTaskResponse;

import java.util.List;

/**
 * Upload and cancel results reach callers here. onCancelFailed receives an error code, while the
 * other per-task methods receive the task id as a String.
 */
public interface ITaskCallBack {

    //多个上传任务成功
    void onMultiSuccess(List<MultiTaskResponse> lists);

    //多个上传任务部分失败
    void onMultiFail(List<MultiTaskResponse> list);

    //取消成功
    void onCancelSuccess();

    //上传失败
    void onFailed(int code, String errorMsg);

    //取消任务失败
    void onCancelFailed(int code, String errorMsg);

    //任务准备中
    void onPreparing(String taskId);

    //更新进度
    void onProgress(String taskId, int percent);

    //上传完成
    void onSuccess(String taskId, String url);

}
