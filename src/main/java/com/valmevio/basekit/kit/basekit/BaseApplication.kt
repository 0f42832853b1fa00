package com.valmevio.basekit.kit.basekit

import android.app.Application
import androidx.lifecycle.ViewModelStore

open class BaseApplication : Application() {

    /**
     * Application 范围内的 ViewModelStore，以便获取。
     */
    private lateinit var viewStore: ViewModelStore


    override fun onCreate() {
        // Set before super.onCreate so code running during startup can already read application.
        INSTANCE = this
        super.onCreate()
        viewStore = ViewModelStore()
    }

    fun getAppViewStore() = viewStore

    companion object {
        @Volatile
        var INSTANCE: BaseApplication? = null
        /**
         * Throws NullPointerException if read before onCreate has run.
         */
        val application: BaseApplication
            get() = INSTANCE!!

        /** The same as [application], in the call form that Kotlin callers use. */
        @JvmStatic
        @JvmName("getApplicationInstance")
        fun getApplication(): BaseApplication = application
    }
}
