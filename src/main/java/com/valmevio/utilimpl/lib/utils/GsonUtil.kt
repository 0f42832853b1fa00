package com.valmevio.utilimpl.lib.utils

import com.google.gson.Gson

/**
 * One shared Gson; Java reads it as GsonUtil.Companion.getGson().
 */
class GsonUtil {
    companion object {
        val gson: Gson = Gson()
    }
}
