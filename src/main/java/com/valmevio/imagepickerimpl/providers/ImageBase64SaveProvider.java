/*
 * Saves a base64 image from a bridge request to the device gallery and reports the outcome through
 * the provider callbacks. The base onCreate runs first because it fills requestProviderBean, which
 * holds the request JSON read below.
 */
package com.valmevio.imagepickerimpl.providers;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.valmevio.imagepickerimpl.lib.util.PictureSaveUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class ImageBase64SaveProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, data, callBack, delegateCallBack);

        if (requestProviderBean == null || requestProviderBean.data == null) {
            callbackFail(-1, "参数错误");
        } else {
            JsonElement image64Element = requestProviderBean.data.getAsJsonObject().get("image64");
            // A missing image64 key and an explicit JSON null both become null here, so either
            // case ends in the parameter error instead of getAsString throwing.
            String image64 = image64Element == null || image64Element.isJsonNull() ? null : image64Element.getAsString();
            if(image64 == null) {
                callbackFail(-1, "参数错误");
                return;
            }

            boolean result = PictureSaveUtil.instance.saveImage64ToGallery(activity, image64);
            if (result) {
                // Success carries an empty map; only the boolean returned by PictureSaveUtil
                // decides which callback fires.
                callbackSuccess(new HashMap<>());
            } else {
                callbackFail(-1, "保存失败");
            }
        }
    }
}
