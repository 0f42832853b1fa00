/*
 * Puts the live play and replay route URIs into the supplied map, each pointing at its provider
 * class for later lookup.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class LiveimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://live/play", com.valmevio.liveimpl.providers.LivePlayServiceProvider.class);
        services.put("college://live/replay", com.valmevio.liveimpl.providers.LiveRePlayServiceProvider.class);
    }
}
