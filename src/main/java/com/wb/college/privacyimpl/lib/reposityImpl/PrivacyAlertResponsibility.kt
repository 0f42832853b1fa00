/*
 * Works out which agreement type to ask for from a package name, fetches it through a
 * RetroFactory-built PrivacyAlterRequest and returns the result, or null when nothing came back.
 * The package-to-flag map is filled at construction, read by getPrivacyProtocolInfo and emptied by
 * cancel. cancel also stops running calls tagged with requestTag, but only when httpClient is set,
 * and clears that reference afterwards.
 */
package com.wb.college.privacyimpl.lib.reposityImpl

import com.wb.college.privacyimpl.lib.interfaces.PrivacyAlterRequest
import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo
import android.content.pm.PackageManager
import com.valmevio.basekit.kit.basekit.BaseApplication
import com.valmevio.wbnetwork.engine.RetroFactory
import okhttp3.OkHttpClient

class PrivacyAlertResponsibility(){

    val requestTag="privacyAlert"

    val appNames= HashMap<String,String>()

    var httpClient: OkHttpClient?=null

    /**
     * 取消网络请求
     */
    fun cancel(){
        httpClient?.apply {

            dispatcher().runningCalls().forEach{
                // Only calls whose request tag equals requestTag are cancelled; other calls on the
                // same client keep running.
                if(it.request().tag()==requestTag){
                    it.cancel()
                }
            }

            // Clearing the reference makes any later cancel skip this block.
            httpClient=null
        }
        appNames.clear()
    }

    fun  getAppName()=appNames

    companion object {
        /**
         * Address of the agreement server (scheme, host and port). When null, the meta-data
         * PRIVACY_AGREEMENT_BASE_URL of the application is used, and without that the app's own
         * base URL.
         */
        @JvmField
        var baseUrl: String? = null
    }

    /**
     * Uses the explicit baseUrl when set; otherwise it reads the meta-data string, giving null if
     * the bundle or the key is missing.
     */
    private fun agreementBaseUrl(): String? {
        baseUrl?.let { return it }
        val app = BaseApplication.application
        return app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("PRIVACY_AGREEMENT_BASE_URL")
    }

    init {
        appNames.put("com.dortefen.mis.android.yiqi", "yqkt")
        appNames.put("com.dortefen.xiaoqitong", "xiaoqi")
        appNames.put("com.dortefen.jiuyetong", "rcsc002")
    }



    /**
     * 检查更新接口
     */
    suspend fun getPrivacyProtocolInfo(packageName:String,localVersion:Int): PrivacyAlterInfo?{
        // Packages not found in appNames fall back to the yqkt flag.
        var agreement = "yqkt"
        //如果规定的包名列表中能包含传入的包名的话,则取出对应的标志位拼装到请求类型中
        val flag: String? = appNames[packageName]
        if (flag != null) {
            agreement = flag
        }


        // E.g. "com.dortefen.xiaoqitong" gives "xiaoqi-upgrade_agreement-android".
        agreement = "$agreement-upgrade_agreement-android"
        var appAlterInfo:PrivacyAlterInfo?= null


            // Any exception is swallowed, so the caller just receives null.
            try {
                //获取网络请求实例
                val request = RetroFactory.create(PrivacyAlterRequest::class.java)!!


                val result = request.getData(agreement, localVersion, agreementBaseUrl())
                // The failure branch only builds a string and discards it, so a failed result also
                // leaves appAlterInfo null.
                result.fold(
                    { it.toString() },
                    { appAlterInfo = it }
                )
            }catch (e:Exception){

            }


        return appAlterInfo
    }

}
