/*
 * Registers the web, location, screen and app routes into the supplied map, each key an exact URI
 * string tied to the class that serves it.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class WebLibRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://location/openSystemLocationPage", com.valmevio.weblib.delegate.impl.LocationSettingPlugin.class);
        services.put("college://app", com.valmevio.weblib.delegate.impl.NavBarServiceProvider.class);
        services.put("mis://web/WebActivity", com.valmevio.weblib.ui.WebActivity.class);
        services.put("college://location/getAuthorityState", com.valmevio.weblib.delegate.impl.LocationAuthorityStatePlugin.class);
        services.put("college://web/openWeb", com.valmevio.weblib.delegate.impl.OpenWebServiceProvider.class);
        services.put("college://web/close", com.valmevio.weblib.delegate.impl.CloseWebServiceProvider.class);
        services.put("college://system/screenSetting", com.valmevio.weblib.delegate.impl.SystemScreenPlugin.class);
        services.put("college://app/hideBackButton", com.valmevio.weblib.delegate.impl.BackBtnHidePlugin.class);
    }
}
