/*
 * Shows one image, whose path comes from the "path" argument, in an ImageScaleView loaded through
 * a Glide-backed engine. The view is found before data loading starts. Missing arguments, an empty
 * path or no attached context leave the view without an image.
 */
package com.valmevio.imagepickerimpl.kit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valmevio.imagepickerimpl.R
import com.valmevio.imagepickerimpl.kit.views.ImageScaleView
import com.valmevio.imagepickerimpl.lib.responsityimpl.GlideImageLoadEngine
import com.valmevio.imagepickerimpl.lib.services.ImageLoadEngine

import me.yokeyword.fragmentation.SupportFragment

class PicturePreviewFragment : SupportFragment() {

    private lateinit var imagePreview: ImageScaleView
    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.ip_preview_detail, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        imagePreview = mView.findViewById(R.id.ip_pv_preview_detail)
    }

    private fun initData() {
        // A new engine is created on each load, not shared across previews.
        val engine: ImageLoadEngine = GlideImageLoadEngine()
        arguments?.let { bundle ->
            val path: String = bundle.getString("path", "")
            if (path == "") return

            if (context == null)
                return

            context?.let { context ->
                engine.loadImage(context, path, imagePreview)
            } ?: throw  NullPointerException()
        }
    }
}
