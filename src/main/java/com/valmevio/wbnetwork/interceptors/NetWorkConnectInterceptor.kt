/*
 * Stops a request before any I/O by throwing ConnectException when the device reports no connected
 * active network; otherwise it passes on a rebuilt but unchanged copy of the request.
 */
package com.valmevio.wbnetwork.interceptors

import android.content.Context
import android.net.ConnectivityManager
import java.net.ConnectException
import okhttp3.Interceptor
import okhttp3.Response

internal class NetWorkConnectInterceptor(context: Context) : Interceptor{
    private var mContext: Context? = context

    override fun intercept(chain: Interceptor.Chain): Response {
        // ConnectException is an IOException, so the OkHttp caller sees an ordinary failed call.
        if (!isConnected()) throw ConnectException()
        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }

    private fun isConnected(): Boolean {
        val connectivityManager: ConnectivityManager = mContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network, which counts as
        // disconnected.
        return networkInfo != null && networkInfo.isConnected
    }

}
