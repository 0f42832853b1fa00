/*
 * Asks the package manager which activity would handle an Intent built from the request's action
 * (or ACTION_VIEW) and the uri. It matches only when that activity belongs to this app's own
 * package.
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * 本应用 AndroidManifest 中 intent-filter 能处理该 uri（action 缺省为 ACTION_VIEW）时匹配。
 */
public class ImplicitMatcher extends AbsImplicitMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        if (context == null || uri == null) {
            return false;
        }
        String action = request != null && request.getAction() != null
            ? request.getAction() : Intent.ACTION_VIEW;
        // Any failure of the package manager counts as no match instead of aborting the route.
        try {
            // MATCH_DEFAULT_ONLY limits resolution to intent filters that declare
            // CATEGORY_DEFAULT, which startActivity requires for implicit intents.
            ResolveInfo info = context.getPackageManager()
                .resolveActivity(new Intent(action, uri), PackageManager.MATCH_DEFAULT_ONLY);
            return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
        } catch (Exception e) {
            return false;
        }
    }
}
