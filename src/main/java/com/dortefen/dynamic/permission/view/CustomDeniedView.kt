/*
 * Subclasses build their own UI for this and report the user's choice through the DeniedCallBack
 * they are given.
 */
package com.dortefen.dynamic.permission.view

import com.dortefen.dynamic.permission.listener.DeniedCallBack

/**
 * A caller-made view shown when permissions stay denied for good; it gets the denied names.
 */
abstract class CustomDeniedView {
    abstract fun show(callBack: DeniedCallBack, deniedPerList: ArrayList<String>)
}
