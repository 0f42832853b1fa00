/*
 * Chains IPermissionInterceptor instances asynchronously. Each interceptor gets its own callback,
 * and only its onContinue moves to the next index, so an interceptor may answer later instead of
 * before returning. privacyText reaches every interceptor as its groupName. If an interceptor
 * answers more than once, the steps after it run again.
 */
package com.dortefen.dynamic.permission.interceptor

import android.app.Activity
import com.dortefen.dynamic.permission.DynamicPermissionConfig

/**
 * Runs the configured permission interceptors before a request. With no config or no
 * interceptors the flow continues at once.
 */
object InterceptorManager {

    fun doInterceptor(
        activity: Activity,
        config: DynamicPermissionConfig?,
        permissions: Array<String>,
        privacyText: String,
        callback: InterceptorCallback
    ) {
        val interceptors = config?.interceptorCallbacks() ?: emptyList()
        runFrom(0, interceptors, activity, permissions, privacyText, callback)
    }

    /**
     * Each interceptor decides in turn: its onContinue hands over to the next one, and after the
     * last one to the caller; its onIntercept stops the chain.
     */
    private fun runFrom(
        index: Int,
        interceptors: List<IPermissionInterceptor>,
        activity: Activity,
        permissions: Array<String>,
        groupName: String,
        callback: InterceptorCallback
    ) {
        // Each interceptor that answers synchronously adds one level of recursion before the final
        // callback runs.
        if (index >= interceptors.size) {
            callback.onContinue()
            return
        }
        interceptors[index].onIntercept(activity, permissions, groupName, object : InterceptorCallback {
            override fun onContinue() {
                runFrom(index + 1, interceptors, activity, permissions, groupName, callback)
            }

            // The caller receives the permission array the interceptor chose, which may differ
            // from the one it was given.
            override fun onIntercept(permissions: Array<String>) {
                callback.onIntercept(permissions)
            }
        })
    }
}
