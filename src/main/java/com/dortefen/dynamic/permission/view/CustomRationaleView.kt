/*
 * Subclasses decide how the explanation looks. show is the only member they must implement.
 */
package com.dortefen.dynamic.permission.view

import com.dortefen.dynamic.permission.listener.RationalCallBack

/**
 * A caller-made explanation shown before the system request; it reports the user's choice to callBack.
 */
abstract class CustomRationaleView {
    abstract fun show(callBack: RationalCallBack)
}
