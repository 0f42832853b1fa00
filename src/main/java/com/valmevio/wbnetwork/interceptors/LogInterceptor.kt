/*
 * Logs every request and its response at debug level under the NetWork tag, printing header names
 * but no header values.
 */
package com.valmevio.wbnetwork.interceptors

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class LogInterceptor(flags: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestMsg = String.format("request = %s\nheaders = %s", request.toString(), request.headers().names())
        Log.d("NetWork", requestMsg)

        // If proceed throws, the exception propagates and only the request line has been logged.
        val response: Response = chain.proceed(request)
        // 只输出响应头的名称，避免把 Cookie 等敏感值写进日志
        val responseMsg = String.format("response = %s\nheaders = %s", response.toString(), response.headers().names())
        Log.d("NetWork", responseMsg)

        return response
    }

}
