/*
 * Opens ImagePreviewActivity to show the images described by the request JSON, and passes that
 * JSON through as a string rather than parsing it here.
 */
package com.valmevio.imagepickerimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmevio.imagepickerimpl.kit.activities.ImagePreviewActivity;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 图片展示模块
 */
public class ImageGalleryProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> data, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, data, callBack, delegateCallBack);
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();

        // An empty JSON object, which serializes to exactly {}, is rejected before any activity is
        // started.
        if(requestProviderBean.data.toString().equals("{}")){
            callbackFail(-1, "don have correct list");
            return;
        }
        // The JSON travels as a string under the key imageLists, inside a bundle stored under the
        // extra imageExtra.
        bundle.putString("imageLists", requestProviderBean.data.toString());
        intent.putExtra("imageExtra", bundle);

        // resolveActivity returns null when no installed activity matches the intent, so the
        // failure callback runs instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            callbackFail(-1, "not match activity");
        }
    }
}
