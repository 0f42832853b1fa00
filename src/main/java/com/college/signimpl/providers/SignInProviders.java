package com.college.signimpl.providers;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;

import java.util.HashMap;

public class SignInProviders extends AbsServiceProvider {

  /**
   * Kept in a field so the opened scanner delegate stays reachable after onCreate returns.
   */
  public FakeActivityDelegate scannerDelegate;

  @Override
  public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
    super.onCreate(activity, params, requestCallBack, delegateCallBack);
    // navigation must yield a FakeActivityDelegate for this route, or the cast throws before the
    // scanner opens.
    scannerDelegate = (FakeActivityDelegate) Router.build("college://scanner/openScanner")
       .navigation(this.activity);
    HashMap<Object, Object> openMap = new HashMap<>();
    RequestProviderBean openBean = new RequestProviderBean();
    openBean.mode = "native";
    openBean.data = new JsonObject();
    openMap.put("requestBean", openBean);
    openMap.put("method", "open");
    // Null callbacks mean the scanner reports nothing back through this call.
    scannerDelegate.onCreate(this.activity, openMap, null, null);
  }

}
