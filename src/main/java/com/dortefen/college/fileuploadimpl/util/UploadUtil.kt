/*
 * Holds one lazily built OkHttp client and small helpers for upload code: a blocking GET with
 * query parameters and headers, Gson serialization, reading a manifest meta-data string, and
 * checking that a path names an existing regular file.
 */
package com.dortefen.college.fileuploadimpl.util

import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.gson.Gson
import com.valmevio.basekit.kit.basekit.BaseApplication
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 上传http请求
 */
object UploadUtil {
    /**
     * The getter below builds this on first read with 6 s connect and read timeouts and an 8 s
     * write timeout. Later calls reuse it.
     */
    private var client: OkHttpClient? = null
        get() {
            if(field == null){
                val sslParams = HttpConfigUtil.getSslSocketFactory()
                // Assigning client goes through the default setter into the backing field, so the
                // field!! below is non-null and later reads skip the build.
                client = OkHttpClient.Builder()
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .writeTimeout(8000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                    .build()
            }
            return  field!!
        }

    /**
     * Returns null only when HttpUrl.parse rejects the url. Otherwise execute() blocks the calling
     * thread, its IOException reaches the caller, and the caller must close the returned Response.
     */
    fun httpGet(url: String, headers: MutableMap<String, String>, params: MutableMap<String, String>): Response? {
        val client = client
        var response: Response? = null
        val httpUrl = HttpUrl.parse(url)
        if (httpUrl != null) {
            //添加查询参数
            val urlBuilder = httpUrl.newBuilder()
            // addQueryParameter encodes each entry and appends it. A key already in the url gains
            // a second value rather than being replaced.
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value)
            }
            response = client?.newCall(
                Request.Builder()
                    .url(urlBuilder.build())
                    .headers(if (headers.isEmpty()) Headers.Builder().build() else Headers.of(headers))
                    .get()
                    .build()
            )?.execute()
        }
        return response
    }

    fun convertDataToJson(gson: Gson, data: Any): String {
        return gson.toJson(data)
    }

    /**
     * 获取app manifest里的meta数据
     */
    fun getMetaDataFromApp(key: String): String? {
        var value: String? = null
        try {
            val appInfo = BaseApplication.getApplication().applicationContext.packageManager.getApplicationInfo(
                BaseApplication.getApplication().applicationContext.packageName,
                PackageManager.GET_META_DATA)
            // Returns null when the key is absent or the manifest has no meta-data. Only
            // NameNotFoundException is caught here, so any other exception reaches the caller.
            value = appInfo.metaData?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * An existing folder gives exists()=true but isFile=false, so it returns false, as do null and
     * empty paths.
     */
    fun isFileExist(filePath: String?): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        val file = File(filePath!!)
        return (file.exists() && file.isFile)
    }
}
