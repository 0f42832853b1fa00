/*
 * Uploads a batch of local files: for each entry it fetches an upload token over HTTP, starts an
 * asynchronous upload with WUploadManager and collects one MultiTaskResponse per file. multiUpload
 * resets the shared batch state (callback, result list and expected count), then a coroutine on
 * taskScope walks the list, running token requests on Dispatchers.IO. Results come from
 * missing-file checks, token or task-creation failures and the manager's success and failure
 * callbacks, and all of them go through addResponse. Once the result count equals the file count,
 * dispatchResults reports the whole list once.
 */
package com.dortefen.college.fileuploadimpl.lib.responsityimpl

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient
import com.dortefen.college.fileuploadimpl.lib.model.MultiTaskResponse
import com.dortefen.college.fileuploadimpl.lib.model.RequestData
import com.dortefen.college.fileuploadimpl.lib.model.TokenInfo
import com.dortefen.college.fileuploadimpl.lib.model.WosClientFilePathInfo
import com.dortefen.college.fileuploadimpl.lib.service.ITaskCallBack
import com.dortefen.college.fileuploadimpl.lib.service.IUploadFile
import com.dortefen.college.fileuploadimpl.util.UploadUtil
import com.dortefen.wos.WError
import com.dortefen.wos.WUploadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class MultiUploadFileImpl : IUploadFile, WUploadManager.OnUploadListener, WUploadManager.OnUploadProgressListener{
    /**
     * Number of responses expected for the current batch; stays -1 until multiUpload sets it to
     * the list size.
     */
    private var taskCount = -1
    private lateinit var mTaskCallBack : ITaskCallBack
    private lateinit var resultList : MutableList<MultiTaskResponse>
    private var gson : Gson? = null
    /////任务Id和文件名的内存缓存，很多地方都需要用到
    private val taskFileNames : MutableMap<String, String> = mutableMapOf()
    /**
     * MainScope runs the launched loop on the main thread; only the token request switches
     * threads.
     */
    var taskScope: CoroutineScope = MainScope()
    override fun upload(getTokenUrl: String, localFilePath: String, serverFileName: String, taskCallBack: ITaskCallBack) {
    }


    /**
     * Makes a blocking HTTP GET, so it must run off the main thread, as actionUpload does. The
     * result always comes back as a TokenInfo, either holding credentials or carrying errCode -1
     * and a message.
     */
    override fun requestToken(url: String, fileName: String, fileType: String): TokenInfo {
        //fileName 这里，最终服务端的文件名称，主要是唯一性和语义化
        val finalFileName = UUID.randomUUID().toString() + fileName
        val params = mutableMapOf<String, String>()
        params["fileName"] = finalFileName
        params["fileType"] = fileType

        val response = UploadUtil.httpGet(url, mutableMapOf(), params)
        if(response == null) {
            return TokenInfo(-1, "请求url不是标准链接")
        }
        var tokenInfo: TokenInfo? = null
        val successResponse = if (response.isSuccessful && response.body() != null) response else null
        if(successResponse != null) {
            try {
                tokenInfo = Gson().fromJson(successResponse.body()!!.string(), TokenInfo::class.java)
                if(!tokenInfo!!.checkToken()) {
                    tokenInfo = null
                }
                if(tokenInfo != null) {///把appId，bucketId，Domain赋值给sdk内部变量
                    // These are shared WosUploadClient fields, so each successful token overwrites
                    // the values set for the previous file in the batch.
                    WosUploadClient.appId = tokenInfo.appId!!
                    WosUploadClient.bucketId = tokenInfo.bucket!!
                    WosUploadClient.baseUrl = tokenInfo.uploadDomain!!
                    // fileId keeps the UUID-prefixed name actually sent, so the upload uses the
                    // same name the token was issued for.
                    tokenInfo.fileId = finalFileName
                    Log.d(javaClass.simpleName, tokenInfo.toString())
                } else {
                    tokenInfo = TokenInfo(-1, "解析Token失败: 返回的关键信息为空")
                }
            } catch (e : Exception) {
                tokenInfo = TokenInfo(-1, "Token解析出错: ${e.message}")
            }
        }

        // Reached when the HTTP call failed or had no body; the HTTP status message becomes the
        // error text.
        if(tokenInfo == null) {
            tokenInfo = TokenInfo(-1, response.message())
        }

        return tokenInfo
    }

    /**
     * Files are handled one after another, because each actionUpload suspends until its token
     * arrives. An empty list sets taskCount to 0, so no response is ever added and no callback
     * fires.
     */
    override fun multiUpload(getTokenUrl: String, datas: MutableList<RequestData>, taskCallBack: ITaskCallBack) {
        mTaskCallBack = taskCallBack
        resultList = mutableListOf<MultiTaskResponse>()
        taskCount = datas.size
        // The try covers only launching the coroutine, since the body runs later.
        try {
            taskScope.launch {
                datas.forEach {
                    val isFileExist = UploadUtil.isFileExist(it.path!!)
                    if(isFileExist) {
                        actionUpload(getTokenUrl, it.path!!, it.fileName, taskCallBack)
                    } else {
                        addResponse(MultiTaskResponse(-3, it.fileName, null, "任务:${it.fileName}的path指向文件不存在"))
                    }
                }
            }
        } catch (e : Exception) {
            Log.e(MultiUploadFileImpl::class.java.simpleName, e.message ?: "")
        }
    }


    private suspend fun actionUpload(getTokenUrl: String, localFilePath: String, serverFileName: String, back: ITaskCallBack) {
        Log.d("-----**: ", "进入actionUpload，任务：$serverFileName",)
        var tokenInfo = withContext(Dispatchers.IO) {
            requestToken(getTokenUrl, serverFileName, "4")
        }
        if(tokenInfo.checkTokenAndFileId()) {///checkToken里已经检测不空了，这里unsafe
            val finalTaskInfo = WosClientFilePathInfo(localFilePath, tokenInfo.token!!, tokenInfo.fileId!!, 0L)
            val validTaskInfo = if(finalTaskInfo.checkValid()) finalTaskInfo else null
            validTaskInfo?.let { taskInfo ->
                Log.d("-----**: ", "调用uploadAsync，任务：$serverFileName",)
                //！！！upload调用
                val taskId = WUploadManager.get().uploadAsync(taskInfo, this, this)
                // Maps the SDK task id back to the caller's file name so the upload callbacks can
                // report it.
                taskFileNames[taskId] = serverFileName
                if (taskId.isEmpty()){  // 空字符串,则任务失败
                    addResponse(MultiTaskResponse(-4, serverFileName, null, "无效的上传任务"))
                }
            }?: run {
                addResponse(MultiTaskResponse(-4, serverFileName, null, "创建任务时有必选参数为空"))
            }
        } else {
            // The token's own error code is passed through, falling back to -1.
            addResponse(MultiTaskResponse(tokenInfo.errCode?: -1, serverFileName, null, tokenInfo.errMsg?:""))
        }
    }

    /**
     * 上传失败回调
     */
    override fun onUploadFailed(uploadTaskId: String, error: WError) {
        // These branches only change the log text; every failure, including token expiry and
        // cancellation, is recorded with the SDK's error code.
        if (WUploadManager.get().isTokenExpireError(error)) {
            Log.d(javaClass.simpleName, "任务" + uploadTaskId + " 失败回调：" + "token过期")
        } else if(WUploadManager.get().isCancelStatusError(error)) {//查看错误码是不是由于取消任务引起的
            Log.d(javaClass.simpleName, "任务" + uploadTaskId + " 失败回调：" + "任务被取消")
        } else {
            Log.d(javaClass.simpleName, "任务" + uploadTaskId + " " + "上传失败或取消!"
                    + "uploadTaskId:" + uploadTaskId
                    + ";" + "error:" + error.getErrorMsg())
        }
        addResponse(MultiTaskResponse(error.errorCode, taskFileNames[uploadTaskId]!!, null,  error.errorMsg))
    }

    /**
     * 上传成功的回调
     * @param uploadTaskId
     * @param url
     */
    override fun onUploadSuccess(uploadTaskId: String, url: WUploadManager.WosUrl) {
        addResponse(MultiTaskResponse(0, taskFileNames[uploadTaskId]!!, url.getAccessUrl(), null))
    }

    override fun onUploadProgress(uploadTaskId: String, uploaded: Long, total: Long) {
    }

    /**
     * Each file adds exactly one response. For example, with three files where one is missing, the
     * -3 is added at once, and the third response from the other two uploads triggers dispatch.
     */
    private fun addResponse(response: MultiTaskResponse) {
        resultList.add(response)
        ///执行结果全部回来之后调用回调
        if(resultList.size == taskCount) {
            dispatchResults(resultList)
        }
    }

    private fun dispatchResults(results: List<MultiTaskResponse>) {
        if(gson == null) {
            gson = GsonBuilder().serializeNulls().create()
        }

        // The batch counts as a success if any file succeeded. Codes [0, -3] call onMultiSuccess
        // with both entries, and the full list is passed either way.
        val success = results.filter { it.code == 0 }
        if(success.isNotEmpty()) {
            mTaskCallBack.onMultiSuccess(results)
        } else {
            mTaskCallBack.onMultiFail(results)
        }
    }
}
