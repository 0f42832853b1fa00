/*
 * Supplies a fragment whose view is inflated from the live_video_main layout and kept in a field;
 * its other lifecycle overrides only call the base class.
 */
package com.valmevio.wblive.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valmevio.liveimpl.R

/**
 * Description: Fragment方案
 */
class MainFragment : Fragment() {
    companion object {
        /**
         * Creates the fragment with no argument Bundle, so a recreated instance needs no extra
         * state.
         */
        fun newInstance() = MainFragment()
    }

    private lateinit var mContentView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.live_video_main, container, false)
        return mContentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }
}
