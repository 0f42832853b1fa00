/*
 * Supplies a ViewPager2 with two debug pages: position 0 builds the release debug page and
 * position 1 the local debug page. The three constructors differ only in which fragment manager
 * and lifecycle the pages attach to, and a Fragment host uses its child fragment manager.
 */
package com.valmevio.collegernimpl.kit.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.valmevio.collegernimpl.kit.fragments.RNLocalDebugPage
import com.valmevio.collegernimpl.kit.fragments.RNReleaseDebugPage

class DebugPageAdapter : FragmentStateAdapter {

    private val pageCount = 2

    constructor(fragmentActivity: FragmentActivity) : super(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle
    )

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(
        fragmentManager,
        lifecycle
    )

    constructor(fragment: Fragment) : super(
        fragment.childFragmentManager,
        fragment.lifecycle
    )

    override fun getItemCount(): Int {
        return pageCount
    }

    /**
     * Any position past 1 also falls back to the local page.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> RNReleaseDebugPage()
            1 -> RNLocalDebugPage()
            else -> RNLocalDebugPage()
        }
    }


}
