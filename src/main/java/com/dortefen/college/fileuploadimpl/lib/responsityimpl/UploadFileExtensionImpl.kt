/*
 * Uploads a local file through WUploadManager after fetching an upload token over HTTP, with
 * uploadExtension as the working entry point. uploadExtension checks that the file exists, then
 * runs requestToken on an io thread; that method sets WosUploadClient's appId, bucketId and
 * baseUrl from the response and attaches a uuid-prefixed file id. On the main thread, startUpload
 * creates the task and registers this object as both listeners. Results then arrive through
 * onUploadSuccess, onUploadFailed and onUploadProgress, which forward to mTaskCallBack. That field
 * holds only the latest callback, so a second uploadExtension on one instance receives the events
 * of any earlier task.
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

class UploadFileExtensionImpl : IUploadFile, OnUploadListener, OnUploadProgressListener {

    /**
     * Assigned in uploadExtension before any task starts; the listener methods read it, and
     * reading it before that assignment throws, since it is lateinit.
     */
    private lateinit var mTaskCallBack: ITaskCallBack

    /**
     * Only delegates to IUploadFile's default; this class adds nothing to it.
     */
    override fun upload(getTokenUrl: String, localFilePath: String, serverFileName: String, taskCallBack: ITaskCallBack) {
        super.upload(getTokenUrl, localFilePath, serverFileName, taskCallBack)
    }

    override fun multiUpload(getTokenUrl: String, datas: MutableList<RequestData>, taskCallBack: ITaskCallBack) {
        super.multiUpload(getTokenUrl, datas, taskCallBack)
    }

    /**
     * Blocks on a GET, so it must run off the main thread, as uploadExtension does with
     * Schedulers.io(). Every failure handled here comes back as a TokenInfo with code -1 rather
     * than an exception.
     */
    override fun requestToken(url: String, fileName: String, businessTag: String): TokenInfo {
        // The random prefix keeps server names distinct when the same fileName is sent twice, e.g.
        // "a.png" becomes the uuid string followed by "a.png".
        val fileUniqueId = UUID.randomUUID().toString() + fileName
        val httpResponse = UploadUtil.httpGet(url, mutableMapOf(), mutableMapOf("fileName" to fileUniqueId, "fileType" to businessTag))
        if (httpResponse != null) {
            // A non-success status and a missing body both take the else branch below, which
            // reports the HTTP status message.
            val response = if (httpResponse.isSuccessful && httpResponse.body() != null) httpResponse else null
            return if (response != null) {
                return try {
                    val bodyStr = response.body()!!.string()
                    val tokenInfo = Gson().fromJson(bodyStr, TokenInfo::class.java)

                    // The !! below rely on checkToken; if one of those fields is still null, the
                    // NullPointerException is caught and reported as a parse error.
                    if (tokenInfo.checkToken()) {
                        // These globals configure the upload client, so they must be set before
                        // startUpload calls uploadAsync.
                        WosUploadClient.appId = tokenInfo.appId!!
                        WosUploadClient.bucketId = tokenInfo.bucket!!
                        WosUploadClient.baseUrl = tokenInfo.uploadDomain!!
                        // fileId comes from this method, not from the JSON body.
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
     * 扩展的快速文件上传
     */
    override fun uploadExtension(getTokenUrl: String,
                                 localFilePath: String,
                                 fileName: String,
                                 fileType: Int,
                                 businessTag: Int,
                                 taskCallBack: ITaskCallBack) {
        super.uploadExtension(getTokenUrl, localFilePath, fileName, fileType, businessTag, taskCallBack)

        this.mTaskCallBack = taskCallBack

        val fileExist = UploadUtil.isFileExist(localFilePath)
        if (fileExist) {
            //本地存在文件
            Observable.create(ObservableOnSubscribe<TokenInfo> {
                // Runs on the io thread; businessTag is sent as the fileType query value.
                val tokenInfo = requestToken(getTokenUrl, fileName, businessTag.toString())
                if (tokenInfo.checkTokenAndFileId()) {
                    it.onNext(tokenInfo)
                } else {
                    // On rejection nothing is emitted, so subscribe never runs; this failure is
                    // posted to the main thread, like the others.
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
            // A missing file is reported at once, on the caller's thread, before any network
            // request. Codes used here: -1 token, -2 stream error, -3 missing file, -4 task
            // creation.
            taskCallBack.onFailed(-3, "path指向文件不存在")
        }
    }


    /**
     * Runs on the main thread, and only with tokens that passed checkTokenAndFileId.
     */
    private fun startUpload(localFilePath: String, tokenInfo: TokenInfo, back: ITaskCallBack) {
        val token = tokenInfo.token
        val fileUniqueId = tokenInfo.fileId

        val filePathInfo = WosClientFilePathInfo(localFilePath,
                token!!,
                fileUniqueId!!,
                0)

        if (filePathInfo.checkValid()) {
            val taskId = WUploadManager.get().uploadAsync(filePathInfo,
                    this@UploadFileExtensionImpl,
                    this@UploadFileExtensionImpl)

            // A null or empty task id means no task was created; otherwise onPreparing hands the
            // id to the caller so later events can be matched to it.
            if (taskId == null || taskId.isEmpty()) {
                back.onFailed(-4, "无效的上传任务")
            } else {
                back.onPreparing(taskId)
            }

        } else {
            back.onFailed(-4, "创建任务时有必选参数为空")
        }
    }

    override fun onUploadSuccess(uploadTaskId: String, url: WosUrl) {
        // Results go to mTaskCallBack, not to the callback passed to startUpload.
        mTaskCallBack.onSuccess(uploadTaskId, url.accessUrl)
    }

    override fun onUploadFailed(uploadTaskId: String, error: WError) {
        val errorCode = error.errorCode
        val errorMsg = error.errorMsg
        mTaskCallBack.onFailed(errorCode, errorMsg)

        // The error is already forwarded above; these branches only choose the log text.
        if (WUploadManager.get().isTokenExpireError(error)) {
            Log.d(javaClass.simpleName, "失败回调：token过期")
        } else if (WUploadManager.get().isCancelStatusError(error)) {
            Log.d(javaClass.simpleName, "失败回调：任务被取消")
        } else {
            Log.d(javaClass.simpleName, "上传失败或取消!uploadTaskId:$uploadTaskId;error:${error.errorMsg}")
        }
    }

    override fun onUploadProgress(uploadTaskId: String, curSize: Long, totalSize: Long) {
        Log.d(javaClass.simpleName, "上传中...uploadTaskId:$uploadTaskId;curSize:$curSize;totalSize:$totalSize")
        // Multiplying before dividing keeps whole percents: 512 of 2048 gives 51200 / 2048 = 25,
        // whereas dividing first gives 0. A totalSize of 0 (an empty file) gives 0.
        val progress = if (totalSize > 0) (curSize * 100 / totalSize).toInt() else 0
        mTaskCallBack.onProgress(uploadTaskId, progress)
    }
}
