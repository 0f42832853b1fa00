/*
 * A routed provider that ends the whole application process as soon as it is created, whatever
 * activity, arguments or callbacks it receives.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class AppExitServiceProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        // System.exit ends the process at once, so this provider never calls super.onCreate and
        // never sends a success or fail callback.
        System.exit(0);
    }
}
