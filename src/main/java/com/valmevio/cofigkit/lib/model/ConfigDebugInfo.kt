/*
 * Holds debug settings; the flags sit in the class body, so equals, hashCode and copy use only id.
 */
package com.valmevio.cofigkit.lib.model

data class ConfigDebugInfo(
        val id: String = "default"
) {
        var isDebug: Boolean = false
                internal set
        var buglyAppID: String = "YOUR_BUGLY_APP_ID"
                internal set
        var isOpenLog: Boolean = true
                internal set

        /**
         * Sets only isDebug and leaves id at its default.
         */
        constructor(debug: Boolean) : this("default") {
                this.isDebug = debug
        }
}
