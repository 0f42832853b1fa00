/*
 * Static entry point that forwards each call to _Router.create(). init and openLog are
 * synchronized on the Router class, while the build methods are not.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.table.ProviderTable;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class Router {

    public static synchronized void init(Context context) {
        _Router.create().init(context);
    }

    public static synchronized void openLog() {
        _Router.create().openDebug();
    }

    public static IRouter build(String url) {
        // A null url is passed on as a null Uri instead of being parsed.
        return build(url == null ? null : Uri.parse(url));
    }

    public static IRouter build(Uri uri) {
        return _Router.create().build(uri);
    }

    public static IRouter build(RouteRequest request) {

        return _Router.create().build(request);
    }

    public static void handleRouteTable(RouteTable table) {
        // The table writes straight into Warehouse.routes, so a later table replaces any equal key
        // that an earlier one set.
        table.handle(Warehouse.routes);
    }

    public static void regsiterProviderTable(ProviderTable providerTable) {
        //do nothing
    }

}
