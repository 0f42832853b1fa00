/*
 * Shared singleton that collects Retrofit and OkHttp settings through chained calls and assembles
 * them in build(). Base URL, converters and call adapters go into retrofitBuilder, while
 * interceptors, retry and timeouts go into clientBuilder. build() must run last: it builds
 * okClient from clientBuilder, gives it to Retrofit, and makes it the delegate of any
 * CallFactoryProxy. Because one instance is shared, every caller's settings land in the same
 * builders.
 */
package com.valmevio.wbnetwork.engine

import com.valmevio.wbnetwork.callfactory.CallFactoryProxy
import com.valmevio.wbnetwork.interceptors.LogInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class RetrofitBuilder {
    private val retrofitBuilder: Retrofit.Builder

    private var clientBuilder: OkHttpClient.Builder
    private var callFactory: CallFactoryProxy? = null
    private var defaultUrl: String = ""
    private var timeoutMillis = 3000L
    /**
     * Set only by build(); reading it or the client property earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var okClient: OkHttpClient

    companion object {
        /**
         * HOLDER creates the single instance on first access.
         */
        private val INSTANCE: RetrofitBuilder by lazy { HOLDER.INSTANCE }

        @JvmStatic
        fun getInstance(): RetrofitBuilder = INSTANCE
    }

    private constructor() {
        clientBuilder = OkHttpClient.Builder()
        retrofitBuilder = Retrofit.Builder()

    }

    private object HOLDER {
        val INSTANCE = RetrofitBuilder()
    }

    fun baseUrl(baseUrl: String): RetrofitBuilder {
        retrofitBuilder.baseUrl(baseUrl)
        return this
    }

    fun addCallAdapterFactory(callFactory: CallAdapter.Factory): RetrofitBuilder {
        retrofitBuilder.addCallAdapterFactory(callFactory)
        return this
    }

    fun addConvertFactory(convertFactory: Converter.Factory): RetrofitBuilder {
        retrofitBuilder.addConverterFactory(convertFactory)
        return this
    }

    fun setLog(): RetrofitBuilder {
        clientBuilder.addInterceptor(LogInterceptor(10003))
        return this
    }

    fun addInterceptor(interceptor: Interceptor): RetrofitBuilder {
        clientBuilder.addInterceptor(interceptor)
        return this
    }

    fun addNetWorkInterceptor(interceptor: Interceptor): RetrofitBuilder {
        clientBuilder.addNetworkInterceptor(interceptor)
        return this
    }

    fun addCallFactory(callFactory: CallFactoryProxy): RetrofitBuilder {
        this.callFactory = callFactory
        return this
    }

    fun allowRetry(allow: Boolean): RetrofitBuilder {
        clientBuilder.retryOnConnectionFailure(allow)
        return this
    }

    fun setReadTimeOut(seconds: Long): RetrofitBuilder {
        clientBuilder.readTimeout(seconds, TimeUnit.SECONDS)
        return this
    }

    fun setCallTimeOut(seconds: Long): RetrofitBuilder {
        clientBuilder.callTimeout(seconds, TimeUnit.SECONDS)
        return this
    }

    /**
     * Starts clientBuilder over from the given client's settings, discarding interceptors and
     * timeouts added here before it.
     */
    fun client(client: OkHttpClient): RetrofitBuilder {
        clientBuilder = client.newBuilder()
        return this
    }

    val client: OkHttpClient.Builder
        get() = okClient.newBuilder()

    internal fun build(): Retrofit {
        //全部设置完成之后build
        clientBuilder.retryOnConnectionFailure(false)
        okClient = clientBuilder.build()

        retrofitBuilder.client(okClient)

        // Installing the proxy replaces okClient as Retrofit's call factory, so requests are
        // created through the proxy, which has okClient as its delegate.
        callFactory?.apply {
            mDelegate = okClient
            //设置并且使用这个封装了的callFactory
            retrofitBuilder.callFactory(this)
        }
        return retrofitBuilder.build()
    }
}
