package com.valmevio.imagepickerimpl.lib.model

/**
 * Picker settings from the caller's data: how many pictures may be chosen and whether to crop.
 */
data class PickConfigBean(var number: Int, var crop: Boolean)
