package com.valmevio.imagepickerimpl.lib.model

/**
 * What the preview shows: the pictures and the one to start on.
 */
data class PicturePreBean(var imageLists: ArrayList<PickBean>, var index: Int)
