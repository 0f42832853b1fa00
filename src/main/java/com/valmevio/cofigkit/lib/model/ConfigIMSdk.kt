/*
 * Holds IM SDK client settings; env defaults to an Online environment whose value is 0.
 */
package com.valmevio.cofigkit.lib.model

data class ConfigIMSdk(
        val appID: String,
        val clientType: String,
        val source: Int = 0,
        val env: Environment = Environment.Online()
) {
        sealed class Environment(val value: Int) {
                class Online(value: Int = 0) : Environment(value)
        }

        companion object
}
