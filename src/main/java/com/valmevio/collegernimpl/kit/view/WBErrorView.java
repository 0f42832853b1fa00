/*
 * React Native view manager whose views are plain ImageViews showing the server-error drawable,
 * each built on the ThemedReactContext that the framework passes in.
 */
package com.valmevio.collegernimpl.kit.view;

import android.widget.ImageView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.valmevio.collegernimpl.R;
import com.dortefen.rn.base.WubaViewManager;

public class WBErrorView extends WubaViewManager<ImageView> {

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        ImageView imageView = new ImageView(reactContext);
        imageView.setImageResource(R.drawable.loadingweb_servererror);
        return imageView;
    }

}
