/*
 * Turns a value into a JSON request body: the type's Gson adapter writes it as UTF-8 into an
 * in-memory buffer, whose bytes become the body with an application/json content type.
 */
package com.valmevio.wbnetwork.convert

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

/**
 * @explain 请求转换器
 */
class GsonRequestBodyConverter<T> internal constructor(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {
    companion object {
        private val jsonMediaType = MediaType.parse("application/json; charset=UTF-8")!!
        private val UTF8 = Charset.forName("UTF-8")
    }

    @Throws(IOException::class)
    override fun convert(t: T): RequestBody {
        val buff = Buffer()
        val writer = OutputStreamWriter(buff.outputStream(), UTF8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, t)
        // Closing flushes the writer's buffered characters into buff; reading the bytes before
        // this could yield truncated JSON.
        jsonWriter.close()
        return RequestBody.create(jsonMediaType, buff.readByteString())
    }

}
