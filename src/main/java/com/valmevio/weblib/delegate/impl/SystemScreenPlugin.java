/*
 * Applies screen settings that a page asks for to the current foreground activity from
 * ActivityManagers. The data is read as a string map: keepScreenOn "1" keeps the screen on, and
 * highlight "1" sets brightness to 255. The reply is success with result "1" on every path.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.valmevio.utilimpl.lib.utils.GsonUtil;
import com.valmevio.weblib.utils.ScreenUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 屏幕相关的插件
 */
public class SystemScreenPlugin extends AbsServiceProvider {
    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);


        // Null data, a null map or no current activity skip the settings but still reach the
        // success reply.
        if (requestProviderBean.data != null) {
            HashMap<String, String> hashMap = GsonUtil.Companion.getGson().fromJson(requestProviderBean.data, new TypeToken<HashMap<String, String>>() {
            }.getType());//第一个为key，第二个为value

            if (hashMap != null && ActivityManagers.Companion.getINSTANCE().getCurrentActivity() != null) {
                // Values must equal the exact string "1". For example, keepScreenOn "1" with
                // highlight "0" only keeps the screen on.
                if (TextUtils.equals("1", hashMap.get("keepScreenOn")))
                    ScreenUtil.keepScreenOn(ActivityManagers.Companion.getINSTANCE().getCurrentActivity());
                if (TextUtils.equals("1", hashMap.get("highlight")))
                    ScreenUtil.setBrightness(ActivityManagers.Companion.getINSTANCE().getCurrentActivity(), 255);
            }
        }

        HashMap<String, String> response = new HashMap<>();
        response.put("result", "1");

        callbackSuccess(response);


    }
}
