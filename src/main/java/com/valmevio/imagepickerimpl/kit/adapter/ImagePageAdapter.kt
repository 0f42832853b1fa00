/*
 * Feeds a ViewPager with one zoomable image page per PickBean. bindData must run before the pager
 * asks for getCount or pages, since data is lateinit. instantiateItem takes a holder from a
 * SparseArray cache keyed by position, loads the item's path with Glide and adds the view. Tapping
 * an image calls the close listener. clear empties the cache and sets it to null, so it belongs at
 * teardown, once the pager no longer builds or destroys pages.
 */
package com.valmevio.imagepickerimpl.kit.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.valmevio.imagepickerimpl.R
import com.valmevio.imagepickerimpl.kit.fragments.PicturePreListFragment
import com.valmevio.imagepickerimpl.kit.views.ImageScaleView
import com.valmevio.imagepickerimpl.lib.model.PickBean

class ImagePageAdapter : PagerAdapter {

    companion object

    /**
     * It is nullable only because clear sets it to null.
     */
    private var viewHolderCache: SparseArray<PreViewHolder>? = SparseArray()
    private lateinit var data: List<PickBean>
    override fun getCount() = data.size
    private var closeListener: PicturePreListFragment.CloseGalleryListener? = null

    constructor(closeListener: PicturePreListFragment.CloseGalleryListener) {
        this.closeListener = closeListener
    }

    constructor()

    fun clear() {
        if (viewHolderCache != null) {
            viewHolderCache!!.clear()
            viewHolderCache = null
        }
    }

    fun removeCacheView(position: Int) {
        if (viewHolderCache == null) return
        // removeAt takes an index into the key-sorted entries, and this guard keeps that index
        // below the entry count.
        if (position < viewHolderCache!!.size()) {
            viewHolderCache!!.removeAt(position)
        }
    }

    fun bindData(data: List<PickBean>) {
        this.data = data
    }

    fun getData(): List<PickBean> {
        return data
    }

    fun getSize(): Int {
        return data.size
    }

    fun remove(position: Int) {
        // The cast needs the bound list to be mutable. Positions at or past the end are ignored.
        if (getSize() > position) {
            (data as MutableList<PickBean>).removeAt(position)
        }
    }

    fun getItem(position: Int): PickBean? {
        // Returns null for an empty list or a position at or past the end.
        return if (getSize() > 0 && position < getSize()) {
            data[position]
        } else null
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Holders stay cached until more than 20 are stored. Only then is the destroyed position's
        // holder dropped, so going back to a page reuses its view.
        if (viewHolderCache!!.size() > 20) {
            viewHolderCache!!.remove(position)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = obtainHolder(position, container)

        Glide.with(holder.mView.context)
            .load(data[position].path).into(holder.imageScaleView)


        // The view itself is returned as the page key, and isViewFromObject matches that key by
        // identity.
        container.addView(holder.mView, 0)
        return holder.mView
    }

    private fun obtainHolder(position: Int, container: ViewGroup): PreViewHolder {
        // A new holder is inflated without attaching it, and its image tap forwards to
        // closeListener, which stays null with the no-argument constructor.
        var holder = viewHolderCache!!.get(position)
        if (holder == null) {
            val view = LayoutInflater.from(container.context).inflate(R.layout.ip_preview_item, container, false)
            holder = PreViewHolder(view)
            holder.imageScaleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    closeListener?.onClick()
                }
            })
        }
        // put runs on every call, so a reused holder simply rewrites its own entry.
        viewHolderCache!!.put(position, holder)
        return holder
    }

    fun getCurrentBitmap() {

    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page reports POSITION_NONE, so notifyDataSetChanged rebuilds all pages and they
        // follow removals from data.
        return POSITION_NONE
    }

    /**
     * Holds a page's root view and its ImageScaleView. The no-argument constructor leaves both
     * lateinit fields unset.
     */
    class PreViewHolder {
        lateinit var mView: View
        lateinit var imageScaleView: ImageScaleView

        constructor(view: View) {
            mView = view
            imageScaleView = view.findViewById(R.id.ip_pv_preview_image)
        }

        constructor()
    }
}
