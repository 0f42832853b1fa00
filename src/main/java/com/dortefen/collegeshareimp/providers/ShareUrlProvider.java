/*
 * Shares a URL straight through ShareDirectServiceImpl without a chooser. The request data is
 * turned into a string and parsed into a ShareProviderBean. An empty URL is reported as a failure;
 * otherwise shareDirect passes the bean's fields to the service. The service lives only in a local
 * variable, and the listener recycles it after reporting success or failure, so finish() has
 * nothing to release.
 */
package com.dortefen.collegeshareimp.providers;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valmevio.utilimpl.lib.utils.GsonUtil;
import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareapi.services.IShareService;
import com.dortefen.collegeshareimp.lib.model.ShareProviderBean;
import com.dortefen.collegeshareimp.lib.responsityImpl.ShareDirectServiceImpl;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 描述：分享 provider
 */
public class ShareUrlProvider extends AbsServiceProvider {


    public ShareUrlProvider() {

    }

    @Override
    public void onCreate(final Activity activity, HashMap<Object, Object> requestParamsMap, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, requestParamsMap, callBack, delegateCallBack);

        if (null == requestProviderBean.data) {
            return;
        }
        // Parses data.toString() with GsonUtil, so the payload is read through its string form
        // rather than passed to Gson as it is.
        ShareProviderBean bean = GsonUtil.Companion.getGson().fromJson(requestProviderBean.data.toString(), ShareProviderBean.class);
        // Unlike ShareServiceProvider, a missing URL is answered with a -1 failure and an
        // explanatory message.
        if (TextUtils.isEmpty(bean.getUrl())) {
            callbackFail(-1,"当前分享内容地址为空");
            return;
        }

        shareDirect(activity, bean);
    }

    private void shareDirect(Activity activity, ShareProviderBean bean) {
        final IShareService service = new ShareDirectServiceImpl();

        // The activity must be an AppCompatActivity, or the cast throws. Only the title and
        // description are URL-decoded, so "a%20b" becomes "a b"; a missing description stays null.
        service.shareUrl((AppCompatActivity) activity, URLDecoder.decode(bean.getTitle()), bean.getDescription() == null ? null : URLDecoder.decode(bean.getDescription()),
                bean.getImageUrl(), bean.getThumb(), bean.getUrl(),
                new IShareListener() {
                    @Override
                    public void shareSuccess() {
                        HashMap<String, Object> successRest = new HashMap<>();
                        successRest.put("code", 0);
                        successRest.put("message", "分享成功");
                        callbackSuccess(successRest);

                        // Recycled only after the success callback has been sent; a cancelled
                        // share reaches neither recycle call.
                        service.recycle();
                    }

                    @Override
                    public void shareCancel() {

                    }

                    @Override
                    public void shareFailure() {
                        callbackFail(-1, "分享失败");
                        // Same order on failure: report first, then release the service.
                        service.recycle();
                    }

                    @Override
                    public void shareBegin() {

                    }
                });

    }


    /**
     * Only delegates; the service is released by the listener, not here.
     */
    @Override
    protected void finish() {
        super.finish();
    }

}
