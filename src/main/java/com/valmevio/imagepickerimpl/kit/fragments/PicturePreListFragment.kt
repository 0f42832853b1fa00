/*
 * Shows a swipeable preview of images passed as JSON in the arguments, and saves the image on the
 * current page to the gallery when the save button is tapped. onViewCreated sets up the scope,
 * finds the views, wires the listener and then loads data, in that order, because loading needs
 * the ViewPager already found. The parsed list feeds an ImagePageAdapter, and the parsed index,
 * once clamped, picks the first page shown. Saves run on preScope: the file write happens on the
 * IO dispatcher and the result toast on the main thread, and onStop cancels any save still
 * running.
 */
package com.valmevio.imagepickerimpl.kit.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.valmevio.imagepickerimpl.R
import com.valmevio.imagepickerimpl.kit.adapter.ImagePageAdapter
import com.valmevio.imagepickerimpl.lib.model.PickBean
import com.valmevio.imagepickerimpl.lib.model.PicturePreBean
import com.valmevio.imagepickerimpl.lib.util.PictureSaveUtil
import com.valmevio.utilimpl.lib.utils.GsonUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

import me.yokeyword.fragmentation.SupportFragment

/**
 * 图片预览页，可点击保存按钮保存图片至相册
 */
class PicturePreListFragment : SupportFragment(), View.OnClickListener {

    private lateinit var viewPager: ViewPager
    private lateinit var saveImage: ImageView
    var preScope: CoroutineScope? = null
    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = LayoutInflater.from(context)
            .inflate(R.layout.ip_picture_list_preview, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCoroutineScope()
        initView()
        initListener()
        initData()
    }

    private fun initCoroutineScope() {
        // 保存图片到相册协程
        preScope = CoroutineScope(
            newFixedThreadPoolContext(1, "保存图片到相册") +
                    Job() + Dispatchers.Main +
                    CoroutineExceptionHandler { _, throwable ->
                        Log.d("ExceptionHandler", "the down task meets exception" + throwable.message)
                    })
    }

    private fun initView() {
        viewPager = mView.findViewById(R.id.ip_rv_image_list)
        saveImage = mView.findViewById(R.id.ip_iv_save_image)
    }

    private fun initListener() {
        saveImage.setOnClickListener(this)
    }

    var list: ArrayList<PickBean> = ArrayList()
    var index = 0

    private fun initData() {
        arguments?.getString("imageLists", "{[]}")?.let {
            val pictureBean = GsonUtil.fromJson(it, PicturePreBean::class.java)
            this.list = pictureBean.imageLists
            // The index is clamped to the list. For example, 5 with three images gives 2, and -1
            // gives 0. With an empty list the first branch yields -1 for any index of 0 or more.
            this.index =
                when {
                    pictureBean.index > list.size - 1 -> list.size - 1
                    pictureBean.index < 0 -> 0
                    else -> pictureBean.index
                }
        }
        // The adapter's close callback finishes the hosting activity, if there is one.
        val pageAdapter = ImagePageAdapter(object : CloseGalleryListener {
            override fun onClick() {
                activity?.finish()
            }

        }).let {
            it.bindData(list)
            it
        }
        viewPager.adapter = pageAdapter
        // The second argument makes the pager scroll to the page with animation.
        viewPager.setCurrentItem(index, true)
    }

    interface CloseGalleryListener {
        fun onClick()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ip_iv_save_image -> {
                saveImageToGallery()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Cancelling the children ends a save still in progress; the scope stays active, so a save
        // tapped after the page comes back still runs.
        preScope?.coroutineContext?.cancelChildren()
    }

    /**
     * 永久保存图片
     */
    private fun saveImageToGallery() {
        try {
            preScope?.launch {
                // The path is taken from the page showing when the block runs, not when the button
                // was tapped. If the fragment has no context, the !! throws, and the scope's
                // handler logs the error.
                val isSuccess = withContext(Dispatchers.IO) {
                    PictureSaveUtil.saveFile2Gallery(context!!,
                          list[viewPager.currentItem].path)
                }
                // The save utility returns a boolean, and the toast reports it on the main thread.
                if (isSuccess) {
                    Toast.makeText(context,"保存到相册", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context,"保存失败", Toast.LENGTH_LONG).show()
                }

            }
        } catch (e: Exception) {
        }
    }
}
