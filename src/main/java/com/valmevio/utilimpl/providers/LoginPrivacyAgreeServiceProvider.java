/*
 * A routed provider that reports whether the agreement box on the login screen is checked. It
 * reads "is_login_checked_agree_rule" from DBStorage, which LoginPrivacyCheckServiceProvider
 * writes, and always answers with success.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.valmevio.datastorageimpl.lib.utils.DBStorage;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class LoginPrivacyAgreeServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        // An unset key reads as false.
        boolean isChecked = DBStorage.getInstance().getBoolean("is_login_checked_agree_rule", false);
        HashMap<String, Object> resultData = new HashMap<>();
        // The flag is sent as the string "true" or "false".
        resultData.put("isChecked", String.valueOf(isChecked));
        callbackSuccess(resultData);
    }
}
