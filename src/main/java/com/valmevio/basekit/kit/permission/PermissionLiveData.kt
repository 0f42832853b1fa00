/*
 * A MutableLiveData whose forever-observers receive a value only if setValue ran since the last
 * delivery, so a late subscriber does not get the stored result replayed.
 */
package com.valmevio.basekit.kit.permission

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 为了保证值只发送一次，valueSet 字段为 true 时才发送响应，发送后重置
 */
class PermissionLiveData<T> : MutableLiveData<T>() {

    private var valueSet = false

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(SingleObserver(observer))
    }

    override fun setValue(value: T) {
        valueSet = true
        super.setValue(value)
    }

    private inner class SingleObserver<T>(private val mObserver: Observer<in T>) : Observer<T> {
        override fun onChanged(value: T?) {
            if (valueSet) {
                mObserver.onChanged(value)
                // All wrapped observers share this flag, so only the first observer reached
                // receives each value.
                valueSet = false
            }
        }
    }

}
