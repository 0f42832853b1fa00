/*
 * Holds the id, key and online flag for a push SDK.
 */
package com.valmevio.cofigkit.lib.model

data class ConfigPushSdk(
    val appId: String,
    val appKey: String,
    val isOnline: Boolean
)
