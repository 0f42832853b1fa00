/*
 * Registers the payment routes by writing each URI key and its provider class into the supplied
 * map. Router.handleRouteTable passes Warehouse.routes here, so these entries become part of the
 * shared route map.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class CollegepayimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://pay/cashier", com.valmevio.collegepayimp.kit.provider.PayServiceProvider.class);
        services.put("college://pay//contractOrder", com.valmevio.collegepayimp.kit.provider.ContractPayServiceProvider.class);
        services.put("college://pay/recharge", com.valmevio.collegepayimp.kit.provider.RechargeServiceProvider.class);
    }
}
