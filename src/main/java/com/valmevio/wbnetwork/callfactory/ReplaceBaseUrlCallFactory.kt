package com.valmevio.wbnetwork.callfactory

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * @explain 替换BaseUrl
 */
class ReplaceBaseUrlCallFactory : CallFactoryProxy() {

    override fun newCall(request: Request): Call {

        //获取头信息中配置的baseUrl
        val headerValues = request.headers("baseUrl")

        val newBuilder = request.newBuilder()

        // Only the first baseUrl header value counts; the header is removed only from the rebuilt
        // request.
        if (headerValues.isNotEmpty()) {
            //删除baseUrl,先删除再构建新的
            newBuilder.removeHeader("baseUrl")
            //获取头信息中配置的value
            val headerValue = headerValues[0]
            // An unparsable value yields null, so the original request is sent unchanged, header
            // included.
            val newBaseUrl: HttpUrl? = headerValue.toHttpUrlOrNull()
            //是否匹配上
            if (newBaseUrl != null) {
                //声明老的地址
                val oldHttpUrl = request.url()
                /*
                    重建新的HttpUrl，用 newBaseUrl 的 scheme、host、port 替换老地址中的对应部分
                  */
                // Only scheme, host and port are swapped; path, query and fragment of the old URL
                // stay as they were.
                val newFullUrl = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build()
                //设置newFullUrl并生成newCall
                return mDelegate!!.newCall(newBuilder.url(newFullUrl).build())
            }
            //如果没有匹配上,使用原请求
            return mDelegate!!.newCall(request)
        }
        return mDelegate!!.newCall(request)
    }

    /**
     * 创建一个httpUrl
     */
    fun String.toHttpUrlOrNull(): HttpUrl? {
        // The catch maps an IllegalArgumentException to null as well, so callers only check for
        // null.
        return try {
            HttpUrl.parse(this)
        } catch (_: IllegalArgumentException) {
            null
        }
    }
}
