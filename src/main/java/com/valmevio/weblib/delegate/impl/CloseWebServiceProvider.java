/*
 * Closes the calling screen when it is a WebActivity and leaves any other activity open.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;

import com.valmevio.weblib.ui.WebActivity;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 关闭jsBridge
 */
public class CloseWebServiceProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> extParams, IRequestCallBack callback,
                         DelegateCallBack delegationCallback) {
        // Neither super.onCreate nor a success or fail callback is called here, so the request
        // gets no reply from this class.
        if (activity instanceof WebActivity){
            activity.finish();
        }
    }

}
