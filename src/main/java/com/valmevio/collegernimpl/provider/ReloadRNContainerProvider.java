/*
 * Runs the base-class setup, then asks the hosting activity to load its engine, but only if that
 * activity implements IRNCollegeContainer.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;

import com.valmevio.collegernimpl.kit.interfaces.IRNCollegeContainer;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class ReloadRNContainerProvider extends AbsServiceProvider {


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> callManagerParam, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        // Any other activity is left untouched, and this class sends no callback in either case.
        if (activity instanceof IRNCollegeContainer) {
            ((IRNCollegeContainer) activity).loadEngine();
        }
    }
}
