/*
 * Runs a runtime permission request for an activity from string keys. Each key is looked up in
 * ConfigStorage to build rationale tips, and is mapped through a fixed table to library Permission
 * values. Both are handed to DynamicPermissionManager, whose granted, cancel and denied outcomes
 * are forwarded to the callback. A single lazily created instance holds the table, which is filled
 * once in the constructor.
 */
package com.wb.college.permissionimpl.lib.handler

import android.app.Activity
import com.wb.college.permissionimpl.lib.interfaces.PermissionCallBack
import com.valmevio.cofigkit.bean.PermissionBean
import com.valmevio.cofigkit.kit.ConfigStorage
import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission
import com.dortefen.dynamic.permission.data.PermissionTip

class CollegePermission private constructor() {
    private val permissionMap = HashMap<String,Permission>()
    companion object{
        @JvmStatic
        val instance: CollegePermission
            get() = Holder.instance
    }

    /**
     * The holder object defers creating the singleton until instance is first read.
     */
    private object Holder{
        val instance = CollegePermission()
    }

    init {
        permissionMap["CALENDER"] = Permission.CALENDER
        permissionMap["CAMERA"] = Permission.CAMERA
        permissionMap["CONTACTS"] = Permission.CONTACTS
        permissionMap["LOCATION_COARSE"] = Permission.LOCATION_COARSE
        permissionMap["LOCATION_FINE"] = Permission.LOCATION_FINE
        // LOCATION is an alias for fine location.
        permissionMap["LOCATION"] = Permission.LOCATION_FINE
        permissionMap["MICAROPHONE"] = Permission.MICAROPHONE
        permissionMap["PHONE"] = Permission.PHONE
        permissionMap["READ_STORAGE"] = Permission.READ_STORAGE
        permissionMap["WRITE_STORAGE"] = Permission.WRITE_STORAGE
        permissionMap["STORAGE"] = Permission.STORAGE
        permissionMap["SMS"] = Permission.SMS
        permissionMap["RECORDVIDEO"] = Permission.RECORDVIDEO
    }

    fun requestPermissions(activity:Activity,permissions: Array<String>,callBack: PermissionCallBack){
        val configKitPermissions = mutableListOf<PermissionBean>()
        permissions.forEach {
            val permission = ConfigStorage.getInstance().getPermission(it)
            // Every key must have a ConfigStorage entry, because a missing one throws here at !!
            // before any request is made.
            configKitPermissions.add(permission!!)
        }
        val resultPermissions = mutableListOf<PermissionTip>()
        configKitPermissions.forEach {
            resultPermissions.add(PermissionTip(it.title,it.dsc))
        }

        val dynamicPermissions = mutableListOf<Permission>()
        permissions.forEach {
            val permission = permissionMap[it]
            // Keys without a table entry are skipped here, although they still added a tip above.
            if (permission != null) {
                dynamicPermissions.add(permission)
            }
        }
        // The rationale view is given all tips under a fixed title.
        DynamicPermissionManager.from(activity)
                .showPermissionMessageRationaleView("权限申请",*resultPermissions.toTypedArray())
                .showDefaultDeniedView()
                .request(*dynamicPermissions.toTypedArray())
                .granted{
                    callBack.grand()
                }.cancel{
                    callBack.cancel()
                }.denied {
                    callBack.deny()
                }.checkPermission()

    }


}
