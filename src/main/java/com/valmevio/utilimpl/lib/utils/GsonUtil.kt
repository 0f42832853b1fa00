package com.valmevio.utilimpl.lib.utils

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's shared Gson; fromJson gives null for text that does not parse.
 */
class GsonUtil {
    companion object {
        val gson: Gson = Gson()

        fun <T> fromJson(json: String?, clazz: Class<T>): T? {
            return try {
                gson.fromJson(json, clazz)
            } catch (e: Exception) {
                null
            }
        }

        fun <T> fromJson(json: String?, type: Type): T? {
            return try {
                gson.fromJson<T>(json, type)
            } catch (e: Exception) {
                null
            }
        }
    }
}
