package com.valmevio.utilimpl.lib.utils

import com.google.gson.Gson

/**
 * The app's shared Gson.
 */
class GsonUtil {
    companion object {
        val gson: Gson = Gson()
    }
}
