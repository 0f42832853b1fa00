/*
 * Registers the scanner routes into the supplied map, keyed by exact URI string.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.college.scanner.impl.providers.CreateQR;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class ScanimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://scanner/popView", com.dortefen.college.scanner.impl.providers.PopViewProvider.class);
        services.put("college://scanner/openScanner", com.dortefen.college.scanner.impl.providers.OpenScannerProvider.class);
        // openCreateQR and createQR are distinct keys bound to different classes. The imported
        // CreateQR below is registered the same way a fully qualified name would be.
        services.put("college://scanner/openCreateQR", com.dortefen.college.scanner.impl.providers.ScannerCreateProvider.class);
        services.put("college://scanner/createQR", CreateQR.class);
    }
}
