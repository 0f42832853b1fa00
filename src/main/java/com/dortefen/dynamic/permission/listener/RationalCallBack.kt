/*
 * CustomRationaleView.show is handed an implementation of this to report the user's decision.
 */
package com.dortefen.dynamic.permission.listener

/**
 * Answer of the rationale dialog: the user cancels, or agrees to be asked for the permissions.
 */
interface RationalCallBack {
    fun notifyUserCancel()

    fun notifyApplyPermission()
}
