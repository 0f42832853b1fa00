/*
 * Holds what one permission request needs: the permission names and the tip text. The private
 * no-arg constructor supplies empty defaults, and read-only properties expose the stored values.
 */
package com.valmevio.basekit.lib.model

import com.valmevio.basekit.kit.permission.PermissionListener

class PermissionRequest private constructor() {
    private var permissions: Array<out String> = arrayOf()

    private var tipContent: String = ""

    private var permissionListener: PermissionListener? = null

    /**
     * This is the public constructor; it overwrites the empty defaults set by the private one.
     */
    constructor(permissions: Array<out String>, tipContent: String): this() {
        this.permissions = permissions
        this.tipContent = tipContent
    }

    val mPermissions: Array<out String>
        get() = permissions
    val mTipContent: String
        get() = tipContent
    val mPermissionListener: PermissionListener?
        get() = permissionListener
}
