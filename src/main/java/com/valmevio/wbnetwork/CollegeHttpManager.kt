/*
 * Holds one process-wide IHttpEngine that must be set once through prepareNetEngine before any
 * call to getHttpEngine; a second setup or an earlier lookup throws.
 */
package com.valmevio.wbnetwork

import com.valmevio.wbnetwork.interfaces.IHttpEngine

import java.util.concurrent.atomic.AtomicReference

/**
 * Description: 网络管理设置
 */
class CollegeHttpManager private constructor() {
    /**
     * Starts null; compareAndSet in prepareNetEngine lets only one caller move it from null to an
     * engine, even across threads.
     */
    private val httpEngineRef = AtomicReference<IHttpEngine>()

    private object HOLDER {
        val INSTANCE = CollegeHttpManager()
    }

    companion object {
        private val INSTANCE: CollegeHttpManager by lazy {
            HOLDER.INSTANCE
        }

        @JvmStatic
        fun getHttpEngine(): IHttpEngine {
            if (INSTANCE.httpEngineRef.get() == null) {
                throw RuntimeException("httpEngine must be init before use")
            }
            return INSTANCE.httpEngineRef.get()
        }

        @JvmStatic
        fun prepareNetEngine(httpEngine: IHttpEngine): CollegeHttpManager {
            if (!INSTANCE.httpEngineRef.compareAndSet(null, httpEngine)) {
                throw IllegalArgumentException(" the engine is have init")
            }
            return INSTANCE
        }
    }

}
