/*
 * Supplies Retrofit with Gson-backed converters for request and response bodies, declining File
 * types so another registered factory must handle them. Both directions share the one gson field,
 * whose default setup comes from the no-argument constructor, and the response side also unwraps
 * the BaseResponse envelope before handing data to the type's adapter.
 */
package com.valmevio.wbnetwork.convert

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.lang.reflect.Type

/**
 * @explain 转化器,注意创建方式
 */
class GsonConvertFactory : Converter.Factory {
    /**
     * Shared by every converter this factory creates; the one-argument constructor overwrites the
     * default that the no-argument constructor builds.
     */
    private var gson: Gson

    /**
     * 创建转换器
     */
    companion object {
        @JvmStatic
        fun create(): GsonConvertFactory {
            return createFromGson(Gson())
        }

        private fun createFromGson(gson: Gson): GsonConvertFactory {
            return GsonConvertFactory()
        }
    }

    /**
     * 默认的Gson,不转义HTML字符且序列化null值
     */
    constructor() {
        gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    }

    constructor(gson: Gson) : this() {
        this.gson = gson
    }

    /**
     * 响应转换
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, Any>? {
        //若为File类型下载文件等,retrofit默认转化为okhttp3.ResponseBody流
        if (type == File::class.java) {
            // Returning null tells Retrofit to ask the next registered converter factory for this
            // type.
            return null
        }
        //获取GSON的TypeAdapter<E>
        val adapter = gson.getAdapter(TypeToken.get(type))
        //返回自己的的GsonResponseBodyConverter
        return GsonResponseBodyConverter(gson, adapter)
    }

    /**
     * 请求转化
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<Any, RequestBody>? {
        //若为File类型,与下载统一,retrofit默认处理
        if (type == File::class.java) {
            return null
        }
        //获取GSON的TypeAdapter<E>
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        //返回自己的的GsonRequestBodyConverter
        return GsonRequestBodyConverter(gson, adapter)
    }

}
