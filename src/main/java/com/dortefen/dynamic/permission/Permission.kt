/*
 * Groups Android manifest permission strings into named Permission objects, each holding one or
 * more strings in permissions. The companion's from() maps one string to a predefined group that
 * contains it. Any string it does not list is wrapped in a new one-element Permission.
 */
package com.dortefen.dynamic.permission

import android.Manifest

/**
 *  权限管理
 */
open class Permission constructor(vararg val permissions: String) {

    companion object {

        /**
         * from() picks the wider group, so ACCESS_FINE_LOCATION returns LOCATION rather than
         * LOCATION_FINE. It never returns LOCATION_FINE, LOCATION_COARSE, READ_STORAGE,
         * WRITE_STORAGE or RECORDVIDEO.
         */
        fun from(permissions: String): Permission {
            return when (permissions) {
                Manifest.permission.READ_CONTACTS -> CONTACTS
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION -> LOCATION
                Manifest.permission.GET_ACCOUNTS -> CONTACTS
                Manifest.permission.CAMERA -> CAMERA
                Manifest.permission.READ_SMS -> SMS
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR -> CALENDER
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE -> STORAGE
                Manifest.permission.RECORD_AUDIO -> MICAROPHONE
                Manifest.permission.READ_PHONE_STATE -> PHONE
                else -> Permission(permissions)
            }
        }
    }

    object CAMERA : Permission(Manifest.permission.CAMERA)

    object CONTACTS : Permission(Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS)

    object LOCATION : Permission(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)

    object LOCATION_FINE : Permission(Manifest.permission.ACCESS_FINE_LOCATION)

    object LOCATION_COARSE : Permission(Manifest.permission.ACCESS_COARSE_LOCATION)

    object PHONE : Permission(Manifest.permission.READ_PHONE_STATE)

    object STORAGE : Permission(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    object READ_STORAGE : Permission(Manifest.permission.READ_EXTERNAL_STORAGE)

    object WRITE_STORAGE : Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    object MICAROPHONE : Permission(Manifest.permission.RECORD_AUDIO)

    /**
     * Its two strings map to MICAROPHONE and CAMERA in from(), so this group only comes from
     * direct use.
     */
    object RECORDVIDEO : Permission(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA)

    object SMS : Permission(Manifest.permission.READ_SMS)

    object CALENDER : Permission(Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR)
}
