/*
 * Opens a share chooser for a URL. The request data is parsed into a ShareProviderBean, and when
 * it holds a non-empty URL the bean goes to ShareDialogChooseServiceImp with a listener that
 * reports success with code 0 or failure with code -1. The service is kept in a field so that
 * finish() can recycle it when the provider closes. A null payload or an empty URL returns quietly
 * with no callback.
 */
package com.dortefen.collegeshareimp.providers;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.collegeshareapi.interfaces.IShareListener;
import com.dortefen.collegeshareapi.services.IShareService;
import com.dortefen.collegeshareimp.lib.model.ShareProviderBean;
import com.dortefen.collegeshareimp.lib.responsityImpl.ShareDialogChooseServiceImp;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 描述：分享服务
 */
public class ShareServiceProvider extends AbsServiceProvider {

    /**
     * Set only by shareWithChooser; it stays null when onCreate returns early, which finish()
     * checks for.
     */
    private IShareService shareService;

    @Override
    public void onCreate(final Activity activity, HashMap<Object, Object> requestParamsMap, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, requestParamsMap, callBack, delegateCallBack);

        if (null == requestProviderBean.data) {
            return;
        }
        ShareProviderBean bean = GSonHelper.getGSon().fromJson(requestProviderBean.data, ShareProviderBean.class);
        // An empty or null URL ends the request silently here, whereas ShareUrlProvider reports a
        // failure in the same case.
        if (TextUtils.isEmpty(bean.getUrl())) {
            return;
        }

        shareWithChooser(activity, bean);
    }

    private void shareWithChooser(Activity activity, ShareProviderBean bean) {

        // A new service is created for each share, and this field is what ties it to finish().
        shareService = new ShareDialogChooseServiceImp();

        // The activity must be an AppCompatActivity, or the cast throws ClassCastException. Title
        // and description are URL-decoded (a missing description stays null) and the other fields
        // are passed as they are. For example, "a%20b+c" becomes "a b c".
        shareService.shareUrl((AppCompatActivity) activity, URLDecoder.decode(bean.getTitle()), bean.getDescription() == null ? null : URLDecoder.decode(bean.getDescription()),
                bean.getImageUrl(), bean.getThumb(), bean.getUrl(),
                new IShareListener() {
                    @Override
                    public void shareSuccess() {
                        HashMap<String, Object> successRest = new HashMap<>();
                        successRest.put("code", 0);
                        successRest.put("message", "分享成功");
                        callbackSuccess(successRest);
                    }

                    // Cancel and begin send nothing back, so a cancelled share leaves the caller
                    // without a reply.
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


    @Override
    protected void finish() {
        // Recycling happens before super.finish() and is skipped when no share was started.
        if (shareService != null) {
            shareService.recycle();
        }
        super.finish();
    }
}
