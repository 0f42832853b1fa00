/*
 * Reads the whole response as a string and parses it as a BaseResponse envelope, throwing
 * ApiException when isSuccess() is false. On success the envelope's data is turned back into JSON
 * and read by the adapter, and the body is closed whether or not that read succeeds.
 */
package com.valmevio.wbnetwork.convert

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.valmevio.wbnetwork.exception.ApiException
import com.valmevio.wbnetwork.response.BaseResponse
import okhttp3.MediaType
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * @explain 转换器,可以自定义一些拦截
 */
class GsonResponseBodyConverter<T> internal constructor(
    private val gson: Gson,
    private val adapter: TypeAdapter<*>
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        //读取响应字符串
        val responseString: String = value.string()
        // The raw class carries no type argument, so data is filled according to BaseResponse's
        // own declaration, not T; the adapter converts it to T later.
        val response: BaseResponse<*> = gson.fromJson(responseString, BaseResponse::class.java)
        if (!response.isSuccess()) {
            //拦截 如果请求状态为失败 则抛出ApiException
            throw ApiException("100", "非法请求")
        }
        //创建一个新JSON Reader
        val jsonReader = createJsonReader(value, response)
        val result: T
        try {
            result = adapter.read(jsonReader) as T
            // Anything left after the adapter's single value, such as a second JSON value, raises
            // JsonIOException instead of being silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
        } finally {
            // Runs even when the adapter or the completeness check throws.
            value.close()
        }
        return result
    }

    /**
     * 用BaseResponse的data重新构建JsonReader
     */
    private fun createJsonReader(body: ResponseBody, response: BaseResponse<*>): JsonReader {
        val contentType: MediaType? = body.contentType()
        // Charset from Content-Type, e.g. ISO-8859-1 for "text/plain; charset=ISO-8859-1", falling
        // back to UTF-8 when absent; it is used to encode dataStr into bytes.
        val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        //如果data有值转为String或返回空类型
        val dataStr = if (response.data != null) gson.toJson(response.data) else "null"
        // Only the data field, re-serialized, reaches the adapter, so T describes data, not the
        // envelope. Null data becomes JSON null, which the adapter reads as null.
        val inputStream: InputStream = ByteArrayInputStream(dataStr.toByteArray(charset))
        return gson.newJsonReader(InputStreamReader(inputStream))
    }

}
