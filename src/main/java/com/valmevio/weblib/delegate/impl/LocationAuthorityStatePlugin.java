/*
 * Reports whether location is available, as decided by LocationUtil.getMapAuthorityState, in a
 * success map under the key isOpen.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;

import com.valmevio.weblib.utils.LocationUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 判断定位开关
 */
public class LocationAuthorityStatePlugin extends AbsServiceProvider {
    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);
        boolean open = LocationUtil.getMapAuthorityState(context);
        HashMap<String, String> response = new HashMap<>();
        // The flag is sent as a string, not a boolean: true gives isOpen "1" and false gives
        // isOpen "0".
        if (open) {
            response.put("isOpen", "1");
        } else {
            response.put("isOpen", "0");
        }
        callbackSuccess(response);
    }
}
