/*
 * Holds a debug flag and a list of permission interceptors behind a private constructor, and
 * exposes both only through read accessors.
 */
package com.dortefen.dynamic.permission

import com.dortefen.dynamic.permission.interceptor.IPermissionInterceptor

class DynamicPermissionConfig private constructor() {

    private var mInterceptorCallbacks: MutableList<IPermissionInterceptor> = mutableListOf()
    private var _isDebug = false

    fun isDebug():Boolean{
        return _isDebug
    }

    fun interceptorCallbacks():List<IPermissionInterceptor>{
        return mInterceptorCallbacks
    }

}
