/*
 * Uploads one local file to WUploadManager, with upload as the working entry point and a fixed
 * fileType of "4". upload checks that the file exists, requests a token on an io thread, and on
 * the main thread startUpload creates the task with this object as both listeners. requestToken
 * writes appId, bucketId and baseUrl into the shared WosUploadClient, which must happen before the
 * task is created. Upload events are forwarded to the callback kept in mTaskCallBack, which each
 * upload call replaces. uploadExtension only delegates to the interface default, and multiUpload
 * does nothing.
 */
package com.dortefen.college.fileuploadimpl.lib.responsityimpl

import android.util.Log

import com.google.gson.Gson
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient
import com.dortefen.college.fileuploadimpl.lib.model.RequestData
import com.dortefen.college.fileuploadimpl.lib.model.TokenInfo
import com.dortefen.college.fileuploadimpl.lib.model.WosClientFilePathInfo
import com.dortefen.college.fileuploadimpl.lib.service.ITaskCallBack
import com.dortefen.college.fileuploadimpl.lib.service.IUploadFile
import com.dortefen.college.fileuploadimpl.util.UploadUtil
import com.dortefen.wos.WError
import com.dortefen.wos.WUploadManager
import com.dortefen.wos.WUploadManager.OnUploadListener
import com.dortefen.wos.WUploadManager.OnUploadProgressListener
import com.dortefen.wos.WUploadManager.WosUrl

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

class UploadFileImpl : IUploadFile, OnUploadListener, OnUploadProgressListener {

    /**
     * Set by upload and read by the listener methods; lateinit, so an event before the first
     * upload call throws.
     */
    private lateinit var mTaskCallBack: ITaskCallBack

    override fun uploadExtension(getTokenUrl: String,
                                 localFilePath: String,
                                 fileName: String,
                                 fileType: Int,
                                 businessTag: Int,
                                 taskCallBack: ITaskCallBack) {
        // Only delegates to IUploadFile's default; uploading goes through upload.
        super.uploadExtension(getTokenUrl, localFilePath, fileName, fileType, businessTag, taskCallBack)
    }

    /**
     * Blocking network call; upload runs it on Schedulers.io(). Each failure handled here becomes
     * TokenInfo(-1, message) instead of an exception.
     */
    override fun requestToken(url: String, fileName: String, fileType: String): TokenInfo {
        // The uuid prefix keeps server names distinct when the same serverFileName is uploaded
        // twice.
        val fileUniqueId = UUID.randomUUID().toString() + fileName
        val httpResponse = UploadUtil.httpGet(url, mutableMapOf(), mutableMapOf("fileName" to fileUniqueId, "fileType" to fileType))
        if (httpResponse != null) {
            // A non-success status and a missing body both fall to the branch that reports the
            // HTTP status message.
            val response = if (httpResponse.isSuccessful && httpResponse.body() != null) httpResponse else null
            return if (response != null) {
                return try {
                    val bodyStr = response.body()!!.string()
                    val tokenInfo = Gson().fromJson(bodyStr, TokenInfo::class.java)

                    // The !! below assume checkToken accepted those fields; a null still left is
                    // caught below as a parse error.
                    if (tokenInfo.checkToken()) {
                        WosUploadClient.appId = tokenInfo.appId!!
                        WosUploadClient.bucketId = tokenInfo.bucket!!
                        WosUploadClient.baseUrl = tokenInfo.uploadDomain!!
                        // fileId is set here, not read from the JSON.
                        tokenInfo.fileId = fileUniqueId
                        Log.d(javaClass.simpleName, tokenInfo.toString())
                        tokenInfo
                    } else {
                        TokenInfo(-1, "解析Token失败: 返回的关键信息为空")
                    }
                } catch (ex: Exception) {
                    TokenInfo(-1, "Token解析出错: ${ex.message}")
                }
            } else {
                TokenInfo(-1, httpResponse.message())
            }

        } else {
            return TokenInfo(-1, "请求url不是标准链接")
        }
    }

    /**
     * 上传文件
     */
    override fun upload(getTokenUrl: String,
                        localFilePath: String,
                        serverFileName: String,
                        taskCallBack: ITaskCallBack) {
        this.mTaskCallBack = taskCallBack

        val fileExist = UploadUtil.isFileExist(localFilePath)
        if (fileExist) {
            //本地存在文件
            Observable.create(ObservableOnSubscribe<TokenInfo> {
                // Always sends fileType "4", whatever the file is.
                val tokenInfo = requestToken(getTokenUrl, serverFileName, "4")
                if (tokenInfo.checkTokenAndFileId()) {
                    it.onNext(tokenInfo)
                } else {
                    // Without onNext the subscriber never starts an upload; this failure callback
                    // is posted to the main thread, like the others.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        taskCallBack.onFailed(tokenInfo.errCode ?: -1, tokenInfo.errMsg ?: "")
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ tokenInfo ->
                startUpload(localFilePath, tokenInfo, taskCallBack)
            }, { error ->
                taskCallBack.onFailed(-2, error.message.toString())
            })
        } else {
            // Reported synchronously before any request. Codes: -1 token, -2 stream error, -3
            // missing file, -4 task creation.
            taskCallBack.onFailed(-3, "path指向文件不存在")
        }
    }

    /**
     * 开始上传的逻辑
     *
     * @param localFilePath  要上传的文件路径
     * @param tokenInfo      token相关的信息
     */
    private fun startUpload(localFilePath: String, tokenInfo: TokenInfo, back: ITaskCallBack) {
        val token = tokenInfo.token
        val fileUniqueId = tokenInfo.fileId

        // token and fileId are asserted non-null, which holds for tokens that passed
        // checkTokenAndFileId.
        val filePathInfo = WosClientFilePathInfo(localFilePath,
                token!!,
                fileUniqueId!!,
                0)

        if (filePathInfo.checkValid()) {
            val taskId = WUploadManager.get().uploadAsync(filePathInfo,
                    this@UploadFileImpl,
                    this@UploadFileImpl)

            // A null or empty id means no task exists; a real id goes to onPreparing so the caller
            // can match later events.
            if (taskId == null || taskId.isEmpty()) {
                back.onFailed(-4, "无效的上传任务")
            } else {
                back.onPreparing(taskId)
            }

        } else {
            back.onFailed(-4, "创建任务时有必选参数为空")
        }
    }


    /**
     * 失败回调
     */
    override fun onUploadFailed(uploadTaskId: String, error: WError) {
        val errorCode = error.errorCode
        val errorMsg = error.errorMsg
        // Forwarded before logging; the branches below only choose the log text.
        mTaskCallBack.onFailed(errorCode, errorMsg)

        if (WUploadManager.get().isTokenExpireError(error)) {
            Log.d(javaClass.simpleName, "失败回调：token过期")
        } else if (WUploadManager.get().isCancelStatusError(error)) {
            Log.d(javaClass.simpleName, "失败回调：任务被取消")
        } else {
            Log.d(javaClass.simpleName, "上传失败或取消!uploadTaskId:$uploadTaskId;error:${error.errorMsg}")
        }
    }

    /**
     * 成功回调
     */
    override fun onUploadSuccess(uploadTaskId: String, url: WosUrl) {
        // Goes to mTaskCallBack, the callback from the most recent upload call.
        mTaskCallBack.onSuccess(uploadTaskId, url.accessUrl)
    }

    /**
     * 进度回调
     */
    override fun onUploadProgress(uploadTaskId: String, curSize: Long, totalSize: Long) {
        Log.d(javaClass.simpleName, "上传中...uploadTaskId:$uploadTaskId;curSize:$curSize;totalSize:$totalSize")

        // Integer percent: 300 of 1200 bytes gives 30000 / 1200 = 25. Multiplying first avoids
        // truncating to 0; a totalSize of 0 (an empty file) gives 0.
        val progress = if (totalSize > 0) (curSize * 100 / totalSize).toInt() else 0
        mTaskCallBack.onProgress(uploadTaskId, progress)
    }

    /**
     * Body is empty, so calling it produces no callback.
     */
    override fun multiUpload(getTokenUrl: String, datas: MutableList<RequestData>, taskCallBack: ITaskCallBack) {

    }
}
