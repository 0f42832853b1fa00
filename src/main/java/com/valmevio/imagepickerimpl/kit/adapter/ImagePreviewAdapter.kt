/*
 * Binds PickBean items in a quick-adapter list. convert hands each item to loadPreviewImage, which
 * loads the item's path through a GlideImageLoadEngine into the ImageScaleView with id
 * ip_pv_preview_image.
 */
package com.valmevio.imagepickerimpl.kit.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmevio.imagepickerimpl.R
import com.valmevio.imagepickerimpl.kit.views.ImageScaleView
import com.valmevio.imagepickerimpl.lib.model.PickBean
import com.valmevio.imagepickerimpl.lib.responsityimpl.GlideImageLoadEngine
import com.valmevio.imagepickerimpl.lib.services.ImageLoadEngine
import me.yokeyword.fragmentation.SupportFragment

class ImagePreviewAdapter : BaseQuickAdapter<PickBean, BaseViewHolder> {

    private var imageLoadEngine: ImageLoadEngine = GlideImageLoadEngine()

    constructor(layoutResId: Int, data: MutableList<PickBean>?) : super(layoutResId, data){

    }

    /**
     * The second constructor builds the adapter through the first and then stores the fragment.
     */
    constructor(fragment: SupportFragment, layoutResId: Int, data: MutableList<PickBean>?) : this(layoutResId,data) {
        this.fragment = fragment
    }

    private var fragment: SupportFragment? = null


    override fun convert(helper: BaseViewHolder, item: PickBean) {
        loadPreviewImage(helper, item)
    }

    protected fun loadPreviewImage(holder: BaseViewHolder, item: PickBean) {
        // An empty or null path skips loading altogether.
        if (TextUtils.isEmpty(item.path)) return
        // 加载图片
        context?.let {
            imageLoadEngine.loadImage(
                it,
                item.path,
                holder.getView<ImageScaleView>(R.id.ip_pv_preview_image)
            )
        }
    }
}
