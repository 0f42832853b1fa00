/*
 * Does only the base-class setup and adds no behaviour of its own.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class WubaContainerProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> callManagerParam, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        // No callbackSuccess or callbackFail is sent from here.
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
    }
}
