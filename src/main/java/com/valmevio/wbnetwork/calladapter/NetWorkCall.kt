/*
 * Wraps a Retrofit call so each asynchronous result reaches the callback as a successful Response
 * holding Either: Left with a NetError for failures and HTTP error codes, Right with the body.
 * NetWorkCallAdapter creates it, enqueue forwards to the delegate, and convertResponse maps HTTP
 * responses. Cancellation, timeout and request pass straight to the delegate.
 */
package com.valmevio.wbnetwork.calladapter

import arrow.core.Either

import com.valmevio.wbnetwork.exception.ApiException
import com.valmevio.wbnetwork.exception.NetError

import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException

import okhttp3.Request

import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Description: 封装NetWork的Call对象
 */
class NetWorkCall<R>(
    private val delegate: Call<R>,
    private val successType: Type
) : Call<Either<NetError, R>> {
    override fun enqueue(callback: Callback<Either<NetError, R>>) {
        delegate.enqueue(object : Callback<R> {
            override fun onFailure(call: Call<R>, throwable: Throwable) {
                // Branch order matters: a ConnectException is also an IOException, so it is tested
                // first to get the HttpError with code "-1" instead of a ParseError.
                val error = when (throwable) {
                    is ConnectException -> {
                        NetError.HttpError("-1", "网络连接失败")
                    }
                    is IOException -> {
                        NetError.ParseError(throwable)
                    }
                    is ApiException -> {
                        NetError.ApiError(throwable.code, throwable.message)
                    }
                    else -> {
                        NetError.UnKnowError(throwable)
                    }
                }
                // Failures are still delivered through onResponse, so callers read the error from
                // Left rather than from onFailure.
                callback.onResponse(
                    this@NetWorkCall,
                    Response.success(Either.Left(error))
                )
            }

            override fun onResponse(call: Call<R>, response: Response<R>) {
                callback.onResponse(
                    this@NetWorkCall,
                    Response.success(convertResponse(response))
                )
            }

        })
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun timeout(): Timeout = delegate.timeout()

    override fun clone(): Call<Either<NetError, R>> {
        // Wraps a clone of the delegate because a Retrofit call can run only once.
        return NetWorkCall(delegate.clone(), successType)
    }

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun cancel() {
        delegate.cancel()
    }

    /**
     * synchronization
     */
    override fun execute(): Response<Either<NetError, R>> {
        throw UnsupportedOperationException()
    }

    override fun request(): Request = delegate.request()

    private fun convertResponse(response: Response<R>):
            Either<NetError, R> {
        // Example: a 200 with a body gives Right(body); a success with a null body, as Retrofit
        // gives for 204, is Right(Unit) only when successType is Unit; a 404 gives
        // Left(HttpError("404", message)).
        return if (response.isSuccessful) {
            response.body()?.let {
                Either.Right(it)
            } ?: if (successType == Unit.javaClass) {
                Either.Right(Unit as R)
            } else {
                Either.Left(NetError.UnKnowError(UnknownError("Response body was null")))
            }
        } else {
            val errorBody = response.errorBody()?.string()
            val code = response.code().toString()
            val message = response.message()

            val error = NetError.HttpError(code, message)

            Either.Left(error)
        }
    }
}
