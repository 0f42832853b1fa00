/*
 * Opens a new WebActivity from request data. The JSON is parsed into UrlInfo and turned into a
 * DefaultConfig with the URL, title, CollegeLogic, the needClose flag and going back enabled. No
 * success or fail reply is sent on any path.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmevio.weblib.bean.UrlInfo;
import com.valmevio.weblib.ui.WebActivity;
import com.valmevio.weblib.weblogic.CollegeLogic;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 打开新的webview插件
 */
public class OpenWebServiceProvider extends AbsServiceProvider {

    /**
     * Created on the first onCreate and reused by later calls on the same instance.
     */
    public Gson gson;

    private void openWeb(Activity context, UrlInfo urlInfo) {
        String url = urlInfo.getUrl();
        String title = urlInfo.getTitle();
        // An empty or null URL returns without opening anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(url)
                .setTitle(title);
        builder.setWebLogic(new CollegeLogic());
        builder.setNeedClose(urlInfo.getNeedClose());
        builder.setNeedGoBack(true);



        Intent intent = WebActivity.newIntent(context, builder.build());
        if (urlInfo.getSingle()) {
            // When single is set, the intent starts a new task, and SINGLE_TOP delivers it to an
            // existing WebActivity at the top of the task instead of creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }


        context.startActivity(intent);
    }

    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);
        if (gson == null) {
            gson = new GsonBuilder()
                    .serializeNulls()
                    .create();
        }

        UrlInfo urlInfo = gson.fromJson(requestProviderBean.data, UrlInfo.class);
        openWeb(context, urlInfo);

    }
}
