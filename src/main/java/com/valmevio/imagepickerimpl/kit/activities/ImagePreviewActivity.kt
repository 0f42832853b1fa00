/*
 * Opens a full-screen picture preview. onCreate hides the action bar, configures the fragment
 * stack, then reads a JSON image list from the "imageExtra" bundle and passes it to a
 * PicturePreListFragment as its root. finish plays a gallery exit animation.
 */
package com.valmevio.imagepickerimpl.kit.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.valmevio.imagepickerimpl.R
import com.valmevio.imagepickerimpl.kit.fragments.PicturePreListFragment
import me.yokeyword.fragmentation.Fragmentation
import me.yokeyword.fragmentation.SupportActivity

/**
 * 图片预览activity
 */
class ImagePreviewActivity : SupportActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_pictures_preview)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        if (actionBar != null) actionBar?.hide()


        // This runs before any fragment is loaded, so the bubble stack mode and disabled debug
        // apply to the preview fragment.
        Fragmentation.builder().stackViewMode(Fragmentation.BUBBLE).debug(false).install()

        val prePicture = createPreviewFragment(getImageListJson())

        // After recreation the restored fragment is kept, so no second preview is stacked on top
        // of it.
        if (findFragment(PicturePreListFragment::class.java) == null) {
            loadRootFragment(R.id.ip_preview_main, prePicture)
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.ip_gallery_exit)
    }

    private fun createPreviewFragment(imageList: String): PicturePreListFragment {
        // 初始化预览fragment
        val bundle = Bundle()
        bundle.putString("imageLists", imageList)
        val previewFragment = PicturePreListFragment()
        previewFragment.arguments = bundle
        return previewFragment
    }

    private fun getImageListJson(): String {
        val bundle = intent.getBundleExtra("imageExtra")
        // "{}" is used when the bundle is missing or the string is null or empty, so the fragment
        // always gets a non-empty string.
        var imageList = "{}"
        if (bundle != null) {
            val extraList = bundle.getString("imageLists")
            if (!TextUtils.isEmpty(extraList)) {
                imageList = extraList!!
            }
        }
        return imageList
    }

}
