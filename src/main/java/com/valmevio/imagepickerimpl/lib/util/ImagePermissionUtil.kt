/*
 * Requests storage access, and camera access as well when isPhoto is true, through the
 * CollegePermission singleton. It reports the outcome through PermissionListener. The call returns
 * at once, and the result arrives only through the listener callback.
 */
package com.valmevio.imagepickerimpl.lib.util

import android.app.Activity
import com.wb.college.permissionimpl.lib.handler.CollegePermission
import com.wb.college.permissionimpl.lib.interfaces.PermissionCallBack

class ImagePermissionUtil {
    /**
     * 权限接口抽象
     */
    interface PermissionListener {
        /**
         * 拒绝使用
         */
        fun deny()

        /**
         * 允许使用
         */
        fun granted()
    }

    companion object {
        /**
         * 检查权限
         */
        @JvmStatic
        fun checkImagePermission(
            activity: Activity,
            isPhoto: Boolean,
            permissionListener: PermissionListener
        ) {
            val permissions: MutableList<String> = ArrayList()
            // Permission group names are passed as plain strings to CollegePermission, not as
            // android.permission constants.
            permissions.add("STORAGE")
            if (isPhoto) {
                //如果选择照片还包含照相机权限
                permissions.add("CAMERA")
            }
            val collegePermission = CollegePermission.instance
            collegePermission.requestPermissions(activity,
                permissions.toTypedArray(), object : PermissionCallBack {
                    override fun grand() {
                        permissionListener.granted()
                    }

                    override fun deny() {
                        permissionListener.deny()
                    }

                    // A cancelled request is treated as a denial, so callers see only two
                    // outcomes: granted or deny.
                    override fun cancel() {
                        permissionListener.deny()
                    }
                })
        }
    }
}
