/*
 * The adapter that NetWorkErrorCallAdapterFactory returns: it wraps each Retrofit call in
 * NetWorkCall and reports successType as the type the converter parses the body into.
 */
package com.valmevio.wbnetwork.calladapter

import arrow.core.Either

import com.valmevio.wbnetwork.exception.NetError

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Description: NetWorkCall请求适配器
 */
class NetWorkCallAdapter<R>(private val successType: Type) :
    CallAdapter<R, Call<Either<NetError, R>>> {
    override fun adapt(call: Call<R>): Call<Either<NetError, R>> {
        return NetWorkCall(call, successType)
    }

    override fun responseType(): Type = successType
}
