/*
 * A routed provider that stores the login-screen agreement checkbox state in DBStorage under
 * "is_login_checked_agree_rule". LoginPrivacyAgreeServiceProvider reads the same key back.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class LoginPrivacyCheckServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        JsonElement data = requestProviderBean.data;
        // data must be a JSON primitive that Gson can read as a boolean, such as true or "true".
        // This provider does no null or type check first.
        boolean isChecked = data.getAsBoolean();
        DBStorage.getInstance().put("is_login_checked_agree_rule", isChecked);
        // Success carries a null payload, since the caller only needs to know the write ran.
        callbackSuccess(null);
    }
}
