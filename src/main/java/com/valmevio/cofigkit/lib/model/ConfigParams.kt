/*
 * Holds app-wide parameters keyed by id, each with a preset default and an internal setter, so
 * only this module can change them. Being body properties, they are left out of equals, hashCode
 * and copy.
 */
package com.valmevio.cofigkit.lib.model

data class ConfigParams(
    val id: String
) {
    var deviceKey: String = "YOUR_DEVICE_KEY"
        internal set
    var certifyAppId: String = "YOUR_CERTIFY_APP_ID"
        internal set
    var certifyPid: String = "63"
        internal set
    var productId: String = "acme-flexibleemployment"
        internal set
    var bizPath: String = "acme"
        internal set
    var bizDomain: String = ".acme.example"
        internal set
    var loginResourceId: Int = 0
        internal set
    var useProtocolLink: String = "https://daxue.acme.example/#/useProtocol"
        internal set
    var policyProtocol: String = "https://daxue.acme.example/#/privacyPolicy"
        internal set
    var wxId: String = "YOUR_WX_APP_ID"
        internal set
    var wxSecret: String = ""
        internal set
    /**
     * Unlike the other fields, this setter is public; the default is an empty JSON array.
     */
    var permissionInfo: String = "[]"
}
