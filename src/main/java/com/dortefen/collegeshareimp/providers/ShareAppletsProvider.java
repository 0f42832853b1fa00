/*
 * Turns a routed request into an applet share. After the base setup, it parses the request data as
 * JSON into a ShareProviderBean and hands the bean's fields to the direct share service. It then
 * maps the listener's outcome onto the provider's success or failure callbacks. Only success and
 * failure answer the caller; a null payload, a cancel or a begin event produce no callback.
 */
package com.dortefen.collegeshareimp.providers;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareimp.lib.model.ShareProviderBean;
import com.dortefen.collegeshareimp.lib.responsityImpl.ShareDirectServiceImpl;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class ShareAppletsProvider extends AbsServiceProvider {

    @Override
    public void onCreate(final Activity activity, HashMap<Object, Object> requestParamsMap, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, requestParamsMap, callBack, delegateCallBack);

        // With no payload the method returns before any callback, so the caller gets no answer at
        // all.
        if (null == requestProviderBean.data) {
            return;
        }

        ShareProviderBean shareProviderBean = GSonHelper.getGSon().fromJson(requestProviderBean.data, ShareProviderBean.class);
        // The share service takes an AppCompatActivity; any other activity fails at once with code
        // -1 instead of attempting the share.
        if (activity instanceof AppCompatActivity) {
            shareApplet((AppCompatActivity) activity, shareProviderBean);
        } else {
            callbackFail(-1, "分享失败");
        }

    }

    private void shareApplet(final AppCompatActivity activity, ShareProviderBean bean) {
        new ShareDirectServiceImpl().shareApplets(activity, bean.getTitle(), bean.getDescription(), bean.getUrl(), bean.getImageUrl(), bean.getThumb(), bean.getAppId(), bean.getPath(),
                new IShareListener() {
                    @Override
                    public void shareSuccess() {
                        // The success reply carries code 0 plus a message, the same shape the
                        // other two share providers send.
                        HashMap<String, Object> successRest = new HashMap<>();
                        successRest.put("code", 0);
                        successRest.put("message", "分享成功");
                        callbackSuccess(successRest);
                    }

                    // Cancel is ignored, so a cancelled share never calls back.
                    @Override
                    public void shareCancel() {

                    }

                    @Override
                    public void shareFailure() {
                        callbackFail(-1, "分享失败");
                    }

                    @Override
                    public void shareBegin() {

                    }
                });
    }
}
