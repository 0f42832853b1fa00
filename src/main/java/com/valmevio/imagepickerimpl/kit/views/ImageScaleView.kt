/*
 * Zooms the view's picture with a pinch and pans it with one finger while it is zoomed. Each pinch
 * step multiplies a running scale kept between 1 and 4, and only that step's ratio is applied to
 * the image matrix. Back at 1, the view returns to fit-center. Panning moves the same matrix by
 * how far the finger travelled since the last event.
 */
package com.valmevio.imagepickerimpl.kit.views

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that the user can zoom with two fingers (1x to 4x) and pan while zoomed; a tap
 * still counts as a click.
 */
class ImageScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The running zoom; 1 means the fitted picture.
     */
    private var scale = 1f
    /**
     * The last finger position, used to work out how far each pan moves.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: at 3x a step factor of 1.5 would give 4.5, which is clamped to 4, so the
            // ratio applied below is 4/3.
            val next = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            val factor = next / scale
            scale = next
            if (scale == 1f) {
                // Fit-center recomputes the fitted matrix and drops any pan left over.
                scaleType = ScaleType.FIT_CENTER
                return true
            }
            // Zooming works on top of the matrix the picture is drawn with now (the fitted one at first).
            val m = Matrix(imageMatrix)
            // The matrix scale type is needed for a custom imageMatrix to be drawn as it is given.
            scaleType = ScaleType.MATRIX
            m.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = m
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Panning is skipped at 1x and while a pinch is in progress.
        if (scale > 1f && event.pointerCount == 1 && !scaleDetector.isInProgress) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val m = Matrix(imageMatrix)
                    m.postTranslate(event.x - lastX, event.y - lastY)
                    imageMatrix = m
                    lastX = event.x
                    lastY = event.y
                }
            }
        }
        // Returns true while zoomed, so the view keeps receiving the rest of the gesture even when
        // it is not clickable.
        return super.onTouchEvent(event) || scale > 1f
    }
}
