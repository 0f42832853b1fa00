/*
 * Runs the agreement lookup off the main thread and publishes its result, which may be null, to
 * privacyLiveData. Each getPrivacyInfo call replaces the held PrivacyAlertResponsibility, so
 * onCleared cancels only the latest one.
 */
package com.wb.college.privacyimpl.lib.viewmodles

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo
import com.wb.college.privacyimpl.lib.reposityImpl.PrivacyAlertResponsibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivacyAlterViewModel : ViewModel() {

    /**
     * 隐私政策提示的数据
     */
    val privacyLiveData =MutableLiveData<PrivacyAlterInfo?>()

    /**
     * 隐私政策查询的发射
     */
    private var requestResponsibility:PrivacyAlertResponsibility?=null

    /**
     * 查询隐私政策的版本号和详细内容
     */
    fun getPrivacyInfo(packageName:String, version:Int) {

        requestResponsibility=PrivacyAlertResponsibility()

        viewModelScope.launch {
            // The request runs on Dispatchers.Default, and the code resumes on viewModelScope's
            // main dispatcher, where LiveData.value may be set.
            val data = withContext(Dispatchers.Default) {
                requestResponsibility?.getPrivacyProtocolInfo(packageName,version)
            }
            // A null result is posted too, so observers must handle the case where no agreement
            // was obtained.
            privacyLiveData.value=data
        }
    }


    override fun onCleared() {
        super.onCleared()
        requestResponsibility?.cancel()
    }
}
