/*
 * Inflates a layout with this group's context and layout params, without attaching it.
 */
package com.didichuxing.doraemonkit.widget.bravh.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.getItemView(layoutResId: Int): View {
    return LayoutInflater.from(this.context).inflate(layoutResId, this, false)
}
