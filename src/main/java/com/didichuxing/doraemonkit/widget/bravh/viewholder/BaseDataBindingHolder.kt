/*
 * A view holder that, on construction, gets or creates the data binding for its item view.
 */
package com.didichuxing.doraemonkit.widget.bravh.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val dataBinding: BD? = DataBindingUtil.bind(view)
}
