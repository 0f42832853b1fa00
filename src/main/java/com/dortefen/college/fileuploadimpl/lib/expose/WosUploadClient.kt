/*
 * A single lazily built client that forwards plain, extended and batch uploads to three upload
 * objects and cancellations to a fourth, passing each upload the token service address. get()
 * re-reads the app and bucket ids from manifest meta-data on every call before returning the
 * shared instance, so callers reach the client through get(). The token address is resolved on
 * each upload, from tokenUrl, else the WOS_TOKEN_URL meta-data, else an empty string.
 */
package com.dortefen.college.fileuploadimpl.lib.expose

import com.dortefen.college.fileuploadimpl.lib.model.RequestData
import com.dortefen.college.fileuploadimpl.lib.responsityimpl.CancelTaskImpl
import com.dortefen.college.fileuploadimpl.lib.responsityimpl.MultiUploadFileImpl
import com.dortefen.college.fileuploadimpl.lib.responsityimpl.UploadFileExtensionImpl
import com.dortefen.college.fileuploadimpl.lib.responsityimpl.UploadFileImpl
import com.dortefen.college.fileuploadimpl.lib.service.ICancelTask
import com.dortefen.college.fileuploadimpl.lib.service.ITaskCallBack
import com.dortefen.college.fileuploadimpl.lib.service.IUploadFile
import com.dortefen.college.fileuploadimpl.util.UploadUtil

/**
 * WOS 文件上传客户端的API封装，使用单例模式
 *
 * 配置说明：AndroidManifest.xml
 *
 *         <!-- APP_ID-->
 *         <meta-data
 *             android:name="WOS_APP_ID"
 *             android:value="[APP_ID]" />
 *
 *         <!-- WOS_BUCKET_ID-->
 *         <meta-data
 *             android:name="WOS_BUCKET_ID"
 *             android:value="[WOS_BUCKET_ID]" />
 */
class WosUploadClient private constructor(
    val mUploadFile: IUploadFile,
    val mMultiUploadFile: IUploadFile,
    val mCancelTask: ICancelTask,
    val mUploadExtensionFile: IUploadFile
) {
    fun upload(localFilePath: String, serverFileName: String, taskCallback: ITaskCallBack) {
        // The token address is read here, at call time, so a tokenUrl set after get() still
        // applies to this upload.
        mUploadFile.upload(requestFileTokenUrl, localFilePath, serverFileName, taskCallback)
    }

    /**
     * 文件上传扩展 upload
     * 常用参数:
     * @path 本地需要上传的文件路径
     * @fileName 上传到服务器的文件名
     * @fileType 文件类型
     * @businessTag 业务数据格式标签
     * @taskCallback 监听事件
     */
    fun upload(
        path: String,
        fileName: String,
        fileType: Int,
        businessTag: Int,
        taskCallback: ITaskCallBack
    ) {
        // Unlike the plain upload, this one also hands the file type and business tag to the
        // extension uploader.
        mUploadExtensionFile.uploadExtension(
            requestFileTokenUrl,
            path,
            fileName,
            fileType,
            businessTag,
            taskCallback
        )
    }

    fun multiUpload(dataList: MutableList<RequestData>, taskCallback: ITaskCallBack) {
        // Every RequestData in the list shares this one callback.
        mMultiUploadFile.multiUpload(requestFileTokenUrl, dataList, taskCallback)
    }

    fun cancel(taskId: String, taskCallback: ITaskCallBack) {
        // Cancellation needs no token address, only the task id.
        mCancelTask.cancel(taskId, taskCallback)
    }

    fun cancelAll(taskCallback: ITaskCallBack) {
        mCancelTask.cancelAll(taskCallback)
    }

    companion object {
        private var instance: WosUploadClient? = null
        @JvmField
        var appId: String = ""
        /**
         * Set only by get(); reading it before any get() call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var bucketId: String
        @JvmField
        var baseUrl: String = "http://testv3.example"

        /**
         * The token service address. When not set here, it is read from the manifest meta-data
         * WOS_TOKEN_URL.
         */
        @JvmField
        var tokenUrl: String? = null

        /**
         * Evaluated on each access, so changing tokenUrl or clearing it back to null takes effect
         * on the next upload.
         */
        private val requestFileTokenUrl: String
            get() = tokenUrl ?: UploadUtil.getMetaDataFromApp("WOS_TOKEN_URL") ?: ""

        /**
         * Builds the four implementations only on the first call and returns the same object
         * afterwards, so the result is never null after the check.
         */
        private fun createInstance(): WosUploadClient? {
            if (instance == null) {
                instance = WosUploadClient(
                    UploadFileImpl(), MultiUploadFileImpl(), CancelTaskImpl(),
                    UploadFileExtensionImpl()
                )
            }
            return instance
        }

        @JvmStatic
        fun get(): WosUploadClient {
            // A missing meta-data key yields an empty id rather than null.
            appId = UploadUtil.getMetaDataFromApp("WOS_APP_ID") ?: ""
            bucketId = UploadUtil.getMetaDataFromApp("WOS_BUCKET_ID") ?: ""
            return createInstance()!!
        }
    }
}
