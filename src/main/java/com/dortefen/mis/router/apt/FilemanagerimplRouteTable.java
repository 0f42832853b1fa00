/*
 * Binds the cache-size and clear-cache URIs to CacheSizeProvider and ClearCacheProvider, so those
 * providers can be found through the route map passed in.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class FilemanagerimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://cache/cacheSize", com.dortefen.filemanagerimpl.provider.CacheSizeProvider.class);
        services.put("college://cache/clearCache", com.dortefen.filemanagerimpl.provider.ClearCacheProvider.class);
    }
}
