/*
 * Cancels upload tasks through the WUploadManager singleton and reports the outcome to the
 * caller's callback.
 */
package com.dortefen.college.fileuploadimpl.lib.responsityimpl

import com.dortefen.college.fileuploadimpl.lib.service.ICancelTask
import com.dortefen.college.fileuploadimpl.lib.service.ITaskCallBack
import com.dortefen.wos.WUploadManager

class CancelTaskImpl : ICancelTask {

    override fun cancel(taskId: String, taskCallBack: ITaskCallBack) {
        if (WUploadManager.get().cancelUploader(taskId)) {
            taskCallBack.onCancelSuccess()
            return
        }

        // When the cancel call fails, the uploader is looked up to tell a finished task (-6) from
        // an unknown one (-5); a missing uploader counts as not found.
        val isRunOver = WUploadManager.get().getUploader(taskId)?.isFinish

        if (isRunOver == true) {
            taskCallBack.onCancelFailed(-6, "任务已经完成，不能取消")
        } else {
            taskCallBack.onCancelFailed(-5, "未找到该任务")
        }

    }

    override fun cancelAll(taskCallBack: ITaskCallBack) {
        WUploadManager.get().cancelAll()
        taskCallBack.onCancelSuccess()
    }
}
