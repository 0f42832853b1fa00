/*
 * Generic holder for a bundle id, an address, a protocol string and optional setting and control
 * objects. The type parameters reuse the model class names, so inside this class they stand for
 * any caller-chosen types.
 */
package com.valmevio.collegernimpl.lib.model

class JumpProtocolParams<RouterUiConfig, RouterControl> {
     var bundleId: String? = ""

     var ipAddress: String = ""

     var protocol: String = "{}"

    var setting: RouterUiConfig? = null

    var control: RouterControl? = null

    constructor() {}

    constructor(bundleId: String) {
        this.bundleId = bundleId
    }

    constructor(bundleId: String, setting: RouterUiConfig?) : this(bundleId) {
        this.setting = setting
    }

    /**
     * Each constructor chains to the shorter one and adds one field.
     */
    constructor(bundleId: String, setting: RouterUiConfig?, control: RouterControl?) : this(bundleId, setting) {
        this.control = control
    }

}
