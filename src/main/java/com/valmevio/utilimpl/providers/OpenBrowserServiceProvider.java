/*
 * A routed provider that opens a URL in an external app. It reads "url" from the request's JSON
 * object and starts an ACTION_VIEW intent on the parsed Uri. For an empty or missing url it shows
 * a short Chinese toast instead. It never calls callbackSuccess or callbackFail on any path.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class OpenBrowserServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        JsonElement data = requestProviderBean.data;
        // With null data nothing happens: no intent, toast or callback.
        if (data != null) {
            JsonElement urlElement = data.getAsJsonObject().get("url");
            // A JSON null url is turned into null so that the isEmpty check below catches it.
            String url = urlElement == null || urlElement.isJsonNull() ? null : urlElement.getAsString();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                // The system chooses which installed app handles the Uri from its scheme.
                activity.startActivity(web);
            } else {
                Toast.makeText(activity, "跳转浏览器地址出错", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
