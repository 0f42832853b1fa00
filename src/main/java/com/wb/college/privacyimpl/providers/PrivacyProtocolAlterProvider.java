/*
 * Runs PrivacyAlterHandler.handlePrivacyStray on the calling screen and reports the outcome.
 * onCreate runs the base setup and then, only for an AppCompatActivity, builds the handler on that
 * activity, invokes it, and calls callbackSuccess with an empty code. Any other Activity gets
 * callbackFail with -1 and the handler is never created.
 */
package com.wb.college.privacyimpl.providers;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wb.college.privacyimpl.lib.handler.PrivacyAlterHandler;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class PrivacyProtocolAlterProvider extends AbsServiceProvider {

    /**
     * 初始化
     */
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable HashMap<Object, Object> params, @Nullable IRequestCallBack createCallBack, @NonNull DelegateCallBack delegate) {
        super.onCreate(activity, params, createCallBack, delegate);
        // PrivacyAlterHandler takes an AppCompatActivity, so a plain Activity is rejected here
        // instead of being cast. Success is reported as soon as handlePrivacyStray returns.
        if(activity instanceof AppCompatActivity){
            PrivacyAlterHandler privacyAlterHandler = new PrivacyAlterHandler((AppCompatActivity) activity);
            privacyAlterHandler.handlePrivacyStray();
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", "");
            resultMap.put("message", "跳转成功");
            callbackSuccess(resultMap);
        }else{
            callbackFail(-1,"调用不合法");
        }
    }
}
