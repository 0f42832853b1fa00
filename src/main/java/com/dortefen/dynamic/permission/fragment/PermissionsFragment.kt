/*
 * Runs runtime permission requests and an app-settings round trip, passing each outcome to the
 * helper held in permissionHelper. Permissions queued with setPreRequestPermissions are requested
 * on the next onResume. startAppSettings marks that the next onResume must report whether all
 * permissions are now granted.
 */
package com.dortefen.dynamic.permission.fragment

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dortefen.dynamic.permission.DynamicPermissionManager

class PermissionsFragment : Fragment() {

    var permissionHelper: DynamicPermissionManager.DynamicPermissionManagerHelper? = null
    private var awaitingSettingsResult = false
    private var preRequestPermissions: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is kept across configuration changes, so the helper reference and pending
        // flags survive activity recreation.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to the helper whatever the request code is.
        permissionHelper?.onPermissionResultHelper(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Queued permissions are requested only once. The field is cleared at the end of this
        // method, so the resume that follows the system prompt does not ask again.
        preRequestPermissions?.let {
            requestPermissions(
                preRequestPermissions!!, DynamicPermissionManager.requestCode
            )
        }
        // Back from the app settings screen: report the current permission state
        if (awaitingSettingsResult) {
            awaitingSettingsResult = false
            val permissionHelper = permissionHelper
            if (permissionHelper != null) {
                if (permissionHelper.areAllPermissionsGrantedHelper(activity)) {
                    permissionHelper.notifyGrantedCallbackHelper()
                } else {
                    permissionHelper.notifyDeniedCallbackHelper()
                }
            }
        }
        preRequestPermissions = null
    }

    fun setPreRequestPermissions(preRequestPermissions: Array<String>?) {
        this.preRequestPermissions = preRequestPermissions
    }

    fun startAppSettings() {
        awaitingSettingsResult = true
        val activity = activity
        // The package URI opens this app's details page. The outcome is read again in onResume,
        // not from an activity result.
        val appSettingsUri = "package:" + activity.packageName
        val appSettingsIntent =
            Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                Uri.parse(
                    appSettingsUri
                )
            )
        startActivityForResult(appSettingsIntent, DynamicPermissionManager.requestCode)
    }
}
