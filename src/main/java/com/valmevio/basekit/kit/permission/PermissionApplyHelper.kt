/*
 * Runs one runtime-permission session at a time through a shared singleton. applyPermission stores
 * the request and the caller's listener, subscribes to permissionLiveData, and starts a separate
 * activity by intent action. requestPermission must then be called with that activity before any
 * result arrives, because it sets mActivity and mPermissionCheck, which the result handlers use.
 * Results come back as values on permissionLiveData: an IntArray means grant results, and null
 * means a return from the settings screen. Any denial shows a dialog that offers the settings
 * screen.
 */
package com.valmevio.basekit.kit.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valmevio.basekit.kit.basekit.BaseApplication
import com.valmevio.basekit.lib.model.PermissionRequest

class PermissionApplyHelper private constructor() : Observer<IntArray> {

    companion object {
        val INSTANCE: PermissionApplyHelper = PermissionApplyHelper()
    }

    /**
     * Rebuilt on every classification; it holds the permissions for which the system would still
     * show a rationale.
     */
    private var rationalePermissions = mutableListOf<String>()//发生拒绝时
    private var deniedPermissions = mutableListOf<String>()
    private var requestedPermissions = mutableListOf<String>()
    /**
     * Wraps the caller's listener so that each grant or denial also ends the session through
     * onDestroy.
     */
    var mPermissionListener: PermissionProxyListener = PermissionProxyListener()
    /**
     * applyPermission must run before requestPermission or any result; otherwise reading this
     * lateinit throws.
     */
    private lateinit var request: PermissionRequest
    private var mActivity: Activity? = null
    private lateinit var mPermissionCheck: PermissionCheck


    /**
     * The wrapped observers forward only values set since the last delivery, so subscribing again
     * does not replay an old result.
     */
    var permissionLiveData: MutableLiveData<IntArray> = PermissionLiveData<IntArray>()
        private set

    private fun attachActivity(activity: Activity) {
        this.mActivity = activity
        this.mPermissionCheck = PermissionCheck(mActivity!!)
    }


    fun applyPermission(permissionRequest: PermissionRequest) {
        bindRequest(permissionRequest)
        startPermissionActivity(permissionRequest.mPermissions)
    }


    fun applyPermission(permissionRequest: PermissionRequest, callBack: () -> Unit) {
        bindRequest(permissionRequest)
        startPermissionActivity(permissionRequest.mPermissions)
    }

    internal fun requestPermission(activity: Activity) {
        attachActivity(activity)
        if (allPermissionsGranted(request)) {
            activity.finish()
            return
        }
        // Kept because results on permissionLiveData arrive as bare IntArrays; onChanged pairs
        // them with this list by position.
        requestedPermissions.addAll(request.mPermissions)
        ActivityCompat.requestPermissions(mActivity!!, request.mPermissions, 44)
    }

    private fun allPermissionsGranted(request: PermissionRequest): Boolean {
        // Below API 23 permissions are granted at install, so the request counts as granted
        // straight away.
        if (!mPermissionCheck.shouldCheckPermission()) {
            mPermissionListener.onAllNeedPermissionsGranted()
            return true
        }
        if (mPermissionCheck.checkGrandAllPermission(request.mPermissions)) {
            mPermissionListener.onAllNeedPermissionsGranted()
            return true
        }
        return false
    }


    private fun bindRequest(permissionRequest: PermissionRequest) {
        this.request = permissionRequest
        this.mPermissionListener.mPermissionListener = permissionRequest.mPermissionListener
    }

    private fun startPermissionActivity(permissions: Array<out String>) {
        try {
            permissionLiveData.observeForever(this)
        } catch (e: Exception) {
            Log.d("Permission", "exception: is" + e.message)
        }

        // NEW_TASK is required because the activity is started from the application context, which
        // has no task of its own.
        val intent = Intent().apply {
            this.action = "com.valmevio.pemission"
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            this.addCategory("android.intent.category.DEFAULT")
            this.`package` = BaseApplication.application.packageName
            this.putExtra("permissions", permissions)
        }
        BaseApplication.application.startActivity(intent)

    }


    private fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // A code other than 44, or an empty result array, skips the grant check and goes straight
        // to classification and the dialog.
        if (requestCode != 44 || grantResults.size == 0) {
            classifyPermissions(permissions)
            return
        }
        // Grants are rechecked with the system rather than read from grantResults.
        if (mPermissionCheck.checkGrandAllPermission(permissions)) {
            mPermissionListener.onAllNeedPermissionsGranted()

        } else {
            classifyPermissions(permissions)
        }
    }

    /**
     * Example: with [CAMERA, LOCATION], where CAMERA was denied but may be asked again and
     * LOCATION is denied with no rationale, CAMERA goes to rationalePermissions and LOCATION to
     * deniedPermissions; a granted permission lands in neither list.
     */
    private fun classifyPermissions(permissions: Array<String>) {
        rationalePermissions.clear()
        deniedPermissions.clear()
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity!!, permission)) {
                rationalePermissions.add(permission)
            } else {
                if (!mPermissionCheck.checkHasPermission(permission)) {
                    deniedPermissions.add(permission)
                }
            }
        }
        handleDeniedPermissions(permissions)
    }

    private fun handleDeniedPermissions(permissions: Array<String>) {
        if (deniedPermissions.size == 0) {
            showPermissionDialog()
        } else {
            showPermissionDialog()
        }
    }

    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("权限申请")
        // Falls back to a fixed message when the request carries no tip text.
        builder.setMessage(request.mTipContent ?: "当前应用运行所必须权限")
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                mPermissionListener.onPermissionDenied()
                onDestroy()
            }
        })

        builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Opens this app's system details page with request code 45; onChanged maps a
                // later null value to onActivityResult(45, -1, null).
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:" + mActivity?.packageName)
                intent.data = uri
                mActivity?.startActivityForResult(intent, 45)
            }
        })

        builder.setCancelable(true)
        // Back or an outside tap ends the session like 取消.
        builder.setOnCancelListener { mPermissionListener.onPermissionDenied() }
        builder.show()
    }


    /**
     * Called after the settings screen. It rechecks every permission requested in this session and
     * reports grant or denial. The listener call already runs onDestroy, so the second onDestroy
     * returns early because mActivity is null.
     */
    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 45) {
            val permissions = requestedPermissions.toTypedArray()
            if (mPermissionCheck.checkGrandAllPermission(permissions)) {
                mPermissionListener.onAllNeedPermissionsGranted()
                onDestroy()
            } else {
                mPermissionListener.onPermissionDenied()
                onDestroy()
            }
        }
    }


    /**
     * Both paths supply the request code themselves. A null value stands for a return from
     * settings, and an array is read as grant results in the order of requestedPermissions.
     */
    override fun onChanged(permissionResult: IntArray?) {
        if (permissionResult == null) {
            onActivityResult(45, -1, null)
        } else {
            val permissions = requestedPermissions.toTypedArray()
            onRequestPermissionsResult(44, permissions, permissionResult)
        }
    }


    /**
     * The null check lets a second call for the same outcome return early, which happens when both
     * the proxy and onActivityResult call it.
     */
    private fun onDestroy() {
        if (mActivity == null) {
            return
        }
        requestedPermissions.clear()
        rationalePermissions.clear()
        deniedPermissions.clear()
        mPermissionCheck.onDestroy()
        permissionLiveData.removeObserver(this)
        mActivity?.finish()
        mActivity = null
    }

    /**
     * Declared inner so that it can reach the helper's onDestroy.
     */
    inner class PermissionProxyListener : PermissionListener {

        var mPermissionListener: PermissionListener? = null

        override fun onAllNeedPermissionsGranted() {
            mPermissionListener?.onAllNeedPermissionsGranted()
            onDestroy()
        }

        override fun onPermissionDenied() {
            mPermissionListener?.onPermissionDenied()
            onDestroy()
        }

        /**
         * Unlike the other two callbacks, this one forwards without ending the session.
         */
        override fun onNeverAskAgain() {
            mPermissionListener?.onNeverAskAgain()
        }


    }

}
