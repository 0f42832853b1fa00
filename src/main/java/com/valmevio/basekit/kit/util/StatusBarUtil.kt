/*
 * Switches an activity's window so its content draws under a see-through black status bar, then
 * pushes one chosen view down so the bar does not cover it. The bar height comes from the
 * framework's own dimension resource.
 */
package com.valmevio.basekit.kit.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Draws the content under a translucent status bar.
 */
object StatusBarUtil {

    /**
     * Makes the status bar translucent with the given alpha (0-255) over black, and moves
     * [needOffsetView], if any, down by the status bar's height so it stays visible.
     */
    @JvmStatic
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        // Before Lollipop the window stays as it is and the view is not moved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // These flags let content start at the top edge; assigning them replaces any system UI
        // flags set before.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Example: an alpha of 128 gives half-opaque black, 0 a fully clear bar and 255 solid
        // black.
        window.statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
        // Nothing is offset when no view is given or its layout params carry no margins.
        val params = needOffsetView?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Each call adds the height again, so calling twice on the same view moves it down twice.
        params.topMargin += statusBarHeight(activity)
        needOffsetView.layoutParams = params
    }

    private fun statusBarHeight(activity: Activity): Int {
        // The id is 0 when the resource is not found, which gives an offset of 0.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
