/*
 * Maps the four storage route URIs (single and multi get and set) to their provider classes in the
 * supplied map. Router.handleRouteTable uses this to fill Warehouse.routes.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class DatastorageimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://storage/multiGetValue", com.valmevio.datastorageimpl.providers.MultiGetStorageProvider.class);
        services.put("college://storage/multiSetValue", com.valmevio.datastorageimpl.providers.MultiSetStorageProvider.class);
        services.put("college://storage/setValue", com.valmevio.datastorageimpl.providers.SetStorageProvider.class);
        services.put("college://storage/getValue", com.valmevio.datastorageimpl.providers.GetStorageProvider.class);
    }
}
