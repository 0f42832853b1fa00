/*
 * Supplies empty default bodies for the ITaskCallBack methods below, so a subclass overrides only
 * the upload, progress, multi-file or cancel events it needs.
 */
package com.dortefen.college.fileuploadimpl.lib.service

import com.dortefen.college.fileuploadimpl.lib.model.MultiTaskResponse

abstract class AbsTaskCallback : ITaskCallBack {

    override fun onSuccess(uploadTaskId: String, serverUrl: String) {

    }

    /**
     * No task id is passed here, so this call alone cannot tell a listener which upload failed.
     */
    override fun onFailed(errorCode: Int, msg: String) {

    }

    override fun onPreparing(uploadTaskId: String) {

    }

    override fun onProgress(uploadTaskId: String, percent: Int) {

    }

    override fun onMultiSuccess(resultList: MutableList<MultiTaskResponse>) {

    }

    override fun onMultiFail(resultList: MutableList<MultiTaskResponse>) {

    }

    override fun onCancelFailed(code: Int, msg: String) {

    }

    override fun onCancelSuccess() {

    }
}
