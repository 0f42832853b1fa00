/*
 * A bottom-sheet dialog shows either a view passed to its constructor or a default inflated
 * layout, and forwards clicks on that view to an optional listener. Click handlers are attached in
 * onViewCreated, after onCreateView has settled which view is used. The listener is cleared on
 * detach, so later clicks reach no one.
 */
package com.valmevio.imagepickerimpl.kit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valmevio.imagepickerimpl.R

class PickerBottomSheetFragment : BottomSheetDialogFragment, View.OnClickListener {

    private var mView: View? = null
    private var clickListener: BottomSheetClickListener? = null

    constructor()
    constructor(view: View) {
        this.mView = view
    }

    constructor(view: View, clickListener: BottomSheetClickListener) {
        this.mView = view
        this.clickListener = clickListener
    }

    constructor(clickListener: BottomSheetClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.IPBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view passed to a constructor is returned as-is; the default layout is inflated only
        // when no view was given.
        if (mView == null) {
            mView = inflater.inflate(R.layout.ip_picture_select_dialog, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    private fun initListener() {
        mView?.let {
            // Only direct children get the handler, not deeper descendants or the container
            // itself. For example, a layout holding three buttons gets three handlers.
            if (it is ViewGroup) {
                for (index in 0 until it.childCount) {
                    val childView = it.getChildAt(index)
                    childView.setOnClickListener(this)
                }
            } else {
                it.setOnClickListener(this)
            }
        }
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    override fun onDetach() {
        super.onDetach()
        clickListener = null
    }

    interface BottomSheetClickListener {
        fun onClick(v: View?)
    }

}
