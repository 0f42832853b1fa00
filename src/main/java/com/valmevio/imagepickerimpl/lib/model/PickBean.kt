package com.valmevio.imagepickerimpl.lib.model

/**
 * One picked picture as answered to the caller and as read from the preview JSON; base64 is only
 * filled for the picker's answer.
 */
data class PickBean @JvmOverloads constructor(
    var path: String? = null,
    var fileName: String? = null,
    var size: Long = 0,
    var base64: String? = null
)
