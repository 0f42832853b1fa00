/*
 * Checks grants against one activity: single permissions through
 * ContextCompat.checkSelfPermission, and all-of checks over arrays. After onDestroy drops the
 * activity, checkHasPermission throws on the !!.
 */
package com.valmevio.basekit.kit.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class PermissionCheck(activity: Activity) {

    private var mActivity: Activity? = activity

    /**
     * 是否需要动态检测权限
     */
    fun shouldCheckPermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M


    /**
     * 检测permissions是否全部被允许
     */
    fun checkGrandAllPermission(permissions: Array<out String>): Boolean {

        // An empty array counts as not granted.
        if (permissions.isEmpty())
            return false
        var result = true
        for (i in permissions.indices) {
            result = result && checkHasPermission(permissions[i])
        }
        return result
    }

    /**
     * 检测某权限是否已经被授权
     */
    fun checkHasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(mActivity!!, permission) == PackageManager.PERMISSION_GRANTED
    }


    fun onDestroy() {
        mActivity = null
    }

}
