/*
 * Creates a Retrofit service proxy for the given interface from the engine CollegeHttpManager
 * holds, or returns null when that engine is not a RetrofitHttpClient.
 */
package com.valmevio.wbnetwork.engine

import com.valmevio.wbnetwork.CollegeHttpManager

class RetroFactory {
    companion object {
        @JvmStatic
        fun<T> create(clazz: Class<T>) : T?{
            val httpEngine =  CollegeHttpManager.getHttpEngine()
            if(httpEngine is RetrofitHttpClient) {
                return httpEngine.retrofit.create(clazz)
            }
            return null
        }
    }
}
