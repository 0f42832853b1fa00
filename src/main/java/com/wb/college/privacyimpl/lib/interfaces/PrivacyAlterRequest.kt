package com.wb.college.privacyimpl.lib.interfaces

import arrow.core.Either
import com.valmevio.wbnetwork.exception.NetError
import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * 隐私异常协议升级
 */
interface PrivacyAlterRequest {
    /**
     * Answers either a NetError or the upgrade agreement info. A non-null baseUrl is sent as the
     * "baseUrl" header, through which ReplaceBaseUrlCallFactory sends the call to the agreement
     * server; null keeps the app's base URL.
     */
    @GET("/agreement/getUpgradeAgreement?")
    suspend fun getData(
        @Query("agreementCode") agreementCode: String,
        @Query("clientVersion") versionCode: Int,
        @Header("baseUrl") baseUrl: String?
    ): Either<NetError, PrivacyAlterInfo>
}
