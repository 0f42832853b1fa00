package com.wb.college.privacyimpl.lib.interfaces;

import arrow.core.Either;

import com.wb.college.privacyimpl.lib.model.PrivacyAlterInfo;
import com.valmevio.wbnetwork.exception.NetError;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 隐私异常协议升级
 */
public interface PrivacyAlterRequest {
    /**
     * This is a Kotlin suspend function as seen from Java. The continuation receives either a
     * NetError or the upgrade agreement info.
     */
    @GET("/agreement/getUpgradeAgreement?")
    Object getData(
        @Query("agreementCode") String agreementCode,
        @Query("clientVersion") int versionCode,
        Continuation<? super Either<? extends NetError, PrivacyAlterInfo>> continuation
    );
}
