/*
 * Service provider that shows or hides the loading indicator of the current React Native fragment,
 * on requests parsed from requestProviderBean.data into a LoadingBarBean. No success or fail
 * callback is sent on any path.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmevio.collegernimpl.kit.activities.CollegeActivity;
import com.valmevio.collegernimpl.kit.activities.RNActivity;
import com.valmevio.collegernimpl.kit.fragments.CollegeRNFragment;
import com.valmevio.collegernimpl.kit.listener.ActivityDestroyListener;
import com.valmevio.collegernimpl.lib.model.LoadingBarBean;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @desc load加载服务
 */
public class CollegeLoadingService extends AbsServiceProvider implements ActivityDestroyListener {

    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(activity, params, requestCallBack, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        // The Gson instance is kept per provider. Only cmd "show" or "hide" from mode "rn" act;
        // every other request finishes with no callback.
        final LoadingBarBean barBean = gson.fromJson(requestProviderBean.data, LoadingBarBean.class);
        // A null mode throws on equals.
        if (TextUtils.equals(barBean.cmd, "show") && requestProviderBean.mode.equals("rn")) {
            // Requests that arrive with any other activity are ignored.
            if (activity instanceof CollegeActivity || activity instanceof RNActivity) {
                CollegeRNFragment fragment = ((CollegeActivity) activity).getCurrentRNFragment();
                // Shows the fragment's own loading view; the provider holds no loading state, so
                // repeated shows are left to the fragment to handle.
                fragment.showLoading();
            }
        }
        // Checked independently of show, but a single cmd can match only one of the two.
        if (TextUtils.equals(barBean.cmd, "hide") && requestProviderBean.mode.equals("rn")) {
            if (activity instanceof CollegeActivity || activity instanceof RNActivity) {
                CollegeRNFragment fragment = ((CollegeActivity) activity).getCurrentRNFragment();
                fragment.dismissLoading();
            }
        }

    }

    @Override
    protected void finish() {
        // finish runs the empty destroy hook before the base class finishes, leaving nothing to
        // release.
        onActivityDestroy();
        super.finish();
    }

    @Override
    public void onActivityDestroy() {

    }
}
