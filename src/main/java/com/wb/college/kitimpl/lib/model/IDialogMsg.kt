/*
 * Holds a dialog message's type tag, its untyped content and an optional protocol, all fixed at
 * construction.
 */
package com.wb.college.kitimpl.lib.model

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean

abstract class IDialogMsg(type: String, content: Any, protocol: RequestProviderBean?) {
    val type: String
    val protocol: RequestProviderBean?
    val content: Any

    init {
        this.type = type
        this.content = content
        this.protocol = protocol
    }
}
