/*
 * Implements ImageLoadEngine with Glide, which ties each load to the given context's lifecycle and
 * puts the result straight into the view.
 */
package com.valmevio.imagepickerimpl.lib.responsityimpl

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valmevio.imagepickerimpl.lib.services.ImageLoadEngine

class GlideImageLoadEngine : ImageLoadEngine {
    override fun loadImage(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
