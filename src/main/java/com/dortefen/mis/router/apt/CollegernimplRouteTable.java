/*
 * Adds this module's route keys to the supplied route map, pairing each key string with the class
 * that handles it. A key already in the map is replaced, since Map.put keeps one value per key.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class CollegernimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://rn/clearAllCookie", com.valmevio.collegernimpl.provider.ClearCookieProvider.class);
        services.put("college://rn/Dialog", com.valmevio.collegernimpl.provider.CollegeDialogProvider.class);
        services.put("college://rn/loadRNContainer", com.valmevio.collegernimpl.provider.ReloadRNContainerProvider.class);
        services.put("college://rn/getProtocol", com.valmevio.collegernimpl.provider.CollegeInitParamsProvider.class);
        services.put("college://rn/ReactContainer", com.valmevio.collegernimpl.provider.ControlRNContainer.class);
        services.put("college://core/RN", com.valmevio.collegernimpl.provider.WubaContainerProvider.class);
        services.put("college://rn/Loading", com.valmevio.collegernimpl.provider.CollegeLoadingService.class);
        // Keys here come in two forms: URIs with the college scheme, and bare paths such as
        // /rn/main. They are stored exactly as written, so a lookup has to use the identical
        // string form.
        services.put("/rn/main", com.valmevio.collegernimpl.kit.activities.CollegeActivity.class);
        services.put("/rn/debug", com.valmevio.collegernimpl.kit.activities.CollegeDebugActivity.class);
        services.put("college://rn/errorScreen", com.valmevio.collegernimpl.provider.ExceptionKitProvider.class);
        services.put("/rn/test", com.valmevio.collegernimpl.kit.activities.CollegeTestActivity.class);
        services.put("college://app/handleException", com.valmevio.collegernimpl.provider.NativeExceptionProvider.class);
    }
}
