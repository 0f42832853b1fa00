/*
 * CustomDeniedView.show is handed an implementation to report the user's choice.
 */
package com.dortefen.dynamic.permission.listener

/**
 * Answer of the denied dialog: go to the app's settings, or give up.
 */
interface DeniedCallBack {
    fun notifyToSettingsActivity()

    fun notifyUserToCancel()
}
