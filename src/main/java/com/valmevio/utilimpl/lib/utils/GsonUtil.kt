/*
 * One shared Gson, which is thread-safe; use the Type overload for generic targets, e.g. a
 * TypeToken of ArrayList<MenuItemBean>.
 */
package com.valmevio.utilimpl.lib.utils

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's shared Gson; Java reads it as GsonUtil.Companion.getGson().
 */
class GsonUtil {
    companion object {
        val gson: Gson = Gson()

        fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

        fun <T> fromJson(json: String, type: Type): T = gson.fromJson(json, type)
    }
}
