/*
 * Adapts a LiveData observer to an OnChangeListener. It sends each emitted DataWrapper to the
 * loading, success, error or complete callback according to the wrapper's status.
 */
package com.valmevio.basekit.lib.observer

import androidx.lifecycle.Observer
import com.valmevio.basekit.lib.model.COMPLETE
import com.valmevio.basekit.lib.model.DataWrapper
import com.valmevio.basekit.lib.model.ERROR
import com.valmevio.basekit.lib.model.LOADING
import com.valmevio.basekit.lib.model.SUCCESS

class LiveDataObserver<T>(private val changeListener: OnChangeListener<T>) : Observer<DataWrapper<T>> {

    /**
     * Called when the data is changed.
     * @param dataWrapper  The new data
     */
    override fun onChanged(dataWrapper: DataWrapper<T>) {
        val status = dataWrapper.status
        if (status is LOADING) {
            changeListener.loading()
        } else if (status is SUCCESS) {
            // A SUCCESS that carries null data is reported as completion instead, so onSuccess
            // only gets non-null data and the !! below depends on this check.
            if (dataWrapper.data == null) {
                changeListener.onComplete()
                return
            }
            changeListener.onSuccess(dataWrapper.data!!)
        } else if (status is ERROR) {
            changeListener.onError(dataWrapper.error)
        } else if (status is COMPLETE) {
            changeListener.onComplete()
        }
    }
}
