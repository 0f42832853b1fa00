/*
 * Lets picker screens load pictures without depending on a particular image library.
 */
package com.valmevio.imagepickerimpl.lib.services

import android.content.Context
import android.widget.ImageView

/**
 * Loads a picture from a path or URL into a view.
 */
interface ImageLoadEngine {
    fun loadImage(context: Context, path: String?, imageView: ImageView)
}
