/*
 * Provider contract whose onCreate receives the Activity, parameters and both callbacks. The other
 * two methods mirror the Activity result and permission callbacks, plus the Activity itself.
 */
package com.dortefen.mobile.middle.mis.base.route.serviceprovider;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

import java.util.HashMap;

public interface FakeActivityDelegate  extends IProvider{

    void onCreate(Activity activity,HashMap<Object, Object> params, IRequestCallBack callback, DelegateCallBack delegateCallBack);

    void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,
                                           int[] grantResults);
}
