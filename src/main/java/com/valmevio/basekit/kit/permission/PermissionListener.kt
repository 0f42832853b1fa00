package com.valmevio.basekit.kit.permission

/**
 * Told how a permission request ended.
 */
interface PermissionListener {

    fun onAllNeedPermissionsGranted()

    fun onPermissionDenied()

    fun onNeverAskAgain()
}
