/*
 * Resolves a theme attribute through the context's theme, following references, and returns the
 * raw data of the result.
 */
package com.wb.college.kitimpl.lib.utils

import android.content.Context
import android.util.TypedValue

class ColorUtil {
    companion object {
        @JvmStatic
        fun getThemeAccentColor(context: Context, colorType: Int): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(colorType, value, true)
            return value.data
        }
    }
}
