/*
 * Shrinks and fades ViewPager2 pages as they move away from the center. Position 0 is the centered
 * page, and ±1 is one full page to either side.
 */
package com.valmevio.collegernimpl.kit.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    private val minScale = 0.85f
    private val minAlpha = 0.5f

    override fun transformPage(view: View, position: Float) {
        view.apply {
            val pageWidth = width
            val pageHeight = height
            when {
                // Pages more than a page away are hidden, and their scale and translation are left
                // as they were.
                position < -1 -> {
                    alpha = 0f
                }
                position <= 1 -> {
                    // Scale falls with distance but never goes below minScale, so 0.1 gives 0.9
                    // and 0.5 gives 0.85.
                    val scaleFactor = Math.max(minScale, 1 - Math.abs(position))
                    val vertMargin = pageHeight * (1 - scaleFactor) / 2
                    val horzMargin = pageWidth * (1 - scaleFactor) / 2

                    translationX = if (position < 0) {
                        horzMargin - vertMargin / 2
                    } else {
                        horzMargin + vertMargin / 2
                    }

                    scaleX = scaleFactor
                    scaleY = scaleFactor

                    // Maps scale 0.85..1 onto alpha 0.5..1, so scale 0.9 gives 0.5 +
                    // (0.05/0.15)·0.5 ≈ 0.67.
                    alpha = (minAlpha +
                            (((scaleFactor - minScale) / (1 - minScale)) * (1 - minAlpha)))
                }
                else -> {
                    alpha = 0f
                }
            }
        }
    }
}
