/*
 * Retrofit-backed IHttpEngine: constructing it calls builder.build(), so the shared
 * RetrofitBuilder must be fully configured beforehand. It keeps the built OkHttpClient so it can
 * cancel calls through its dispatcher. Failures are mapped by a DefaultExceptionHandler.
 */
package com.valmevio.wbnetwork.engine

import com.valmevio.wbnetwork.exception.DefaultExceptionHandler
import com.valmevio.wbnetwork.exception.IExceptionHandler
import com.valmevio.wbnetwork.interfaces.IHttpEngine
import com.valmevio.wbnetwork.interfaces.IHttpObserver
import com.valmevio.wbnetwork.request.BaseRequest
import kotlin.reflect.KClass
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitHttpClient(builder: RetrofitBuilder) : IHttpEngine {
    var retrofit: Retrofit = builder.build()
    /**
     * Must come after the retrofit line, because build() is what initialises okClient.
     */
    private val okHttpClient: OkHttpClient = builder.okClient
    private val exceptionHandler = DefaultExceptionHandler()

    override fun <T : Any> get(url: String,request: BaseRequest, clazz: KClass<T>, observer: IHttpObserver) {
        TODO("not implemented")
    }

    override fun cancelAll() {
        okHttpClient.dispatcher().cancelAll()
    }

    /**
     * Only calls still waiting in the dispatcher queue are checked, so running calls with the same
     * tag are not cancelled.
     */
    override fun cancelByTag(tag: Any) {
        val dispatcher: Dispatcher = okHttpClient.dispatcher()
        val list = dispatcher.queuedCalls()
        list.forEach {
            if(tag==it.request().tag()){
                it.cancel()
            }
        }
    }

    override fun getExceptionHandler(): IExceptionHandler {
        return exceptionHandler
    }

    override fun <T : Any> post(url: String, request: BaseRequest, clazz: KClass<T>, observer: IHttpObserver) {

    }

}
