/*
 * Lets Retrofit service methods return Call<Either<NetError, T>>. get checks the declared return
 * type layer by layer and returns a NetWorkCallAdapter for T, or null so that Retrofit tries other
 * factories.
 */
package com.valmevio.wbnetwork.calladapter

import arrow.core.Either

import com.valmevio.wbnetwork.exception.NetError

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Description: NetWorkCallAdapter适配器工厂
 */
class NetWorkErrorCallAdapterFactory :
    CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        check(returnType is ParameterizedType) {
            "Return type must be a parameterized type."
        }

        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != Either::class.java) return null

        check(responseType is ParameterizedType) {
            "Response type must be a parameterized type."
        }

        // Only the exact NetError class as the Left type matches; for Call<Either<NetError,
        // User>>, successType below is User.
        if (getRawType(getParameterUpperBound(0, responseType)) != NetError::class.java) return null

        val successType = getParameterUpperBound(1, responseType)

        return NetWorkCallAdapter<Any>(successType)
    }
}
