/*
 * Contract for cancelling uploads, either one task by id or all of them.
 */
package com.dortefen.college.fileuploadimpl.lib.service;

public interface ICancelTask {

    //取消当前所有上传任务
    void cancelAll(ITaskCallBack callBack);

    //取消单个taskid对应的上传任务
    void cancel(String taskId, ITaskCallBack callBack);

}
