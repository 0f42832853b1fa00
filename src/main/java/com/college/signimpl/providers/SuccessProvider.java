/*
 * Converts the request's JSON data to an untyped Map, reads "courseName" from it, and starts the
 * SignInSuccess activity with that name as an Intent extra. The provider reports nothing through
 * its callbacks.
 */
package com.college.signimpl.providers;

import android.app.Activity;
import android.content.Intent;

import com.college.signimpl.activitys.SignInSuccess;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class SuccessProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, params, requestCallBack, delegateCallBack);
        JsonElement data = requestProviderBean.data;
        Gson gson = new Gson();
        // The data must be a JSON object for a Map to come out; for example {"courseName":"Math"}
        // gives the map entry courseName -> "Math".
        Map map = gson.fromJson(data, Map.class);
        // The value must be a JSON string, or the cast throws; a missing key puts a null extra.
        String courseName = (String) map.get("courseName");
        Intent intent = new Intent(this.activity, SignInSuccess.class);
        intent.putExtra("courseName", courseName);
        this.activity.startActivity(intent);

    }
}
