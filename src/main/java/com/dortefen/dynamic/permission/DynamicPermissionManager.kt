/*
 * Runs a chained runtime-permission flow for one Activity. The caller picks Permission groups with
 * request, sets callbacks and optional rationale or denied dialogs, then calls checkPermission.
 * checkPermission passes the flattened permission names, the privacy text and the shared static
 * config to InterceptorManager. Only onContinue goes on to checkAndRequestPermissions, which
 * checks grants, may show the rationale view, and hands the request to a headless
 * PermissionsFragment found or added by tag. The fragment reports back through the helper object,
 * and onPermissionResult fills deniedPermissions before reporting granted, reporting denied, or
 * showing the denied view.
 */
package com.dortefen.dynamic.permission

import android.Manifest
import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dortefen.dynamic.permission.data.PermissionTip
import com.dortefen.dynamic.permission.dialog.DefaultDialog
import com.dortefen.dynamic.permission.fragment.PermissionsFragment
import com.dortefen.dynamic.permission.interceptor.InterceptorCallback
import com.dortefen.dynamic.permission.interceptor.InterceptorManager
import com.dortefen.dynamic.permission.listener.DeniedCallBack
import com.dortefen.dynamic.permission.listener.RationalCallBack
import com.dortefen.dynamic.permission.view.CustomDeniedView
import com.dortefen.dynamic.permission.view.CustomRationaleView

/**
 * Created only through from(activity); all requested groups, callbacks and dialog choices live on
 * this instance and apply to the next checkPermission call.
 */
class DynamicPermissionManager private constructor(private var activity: Activity) {
    private var customRationaleView: CustomRationaleView? = null
    private var customDeniedView: CustomDeniedView? = null
    /**
     * Requested groups in the order given, without duplicates; getPermissionsArray flattens them
     * into the names that are actually checked and requested.
     */
    private val permissions = mutableListOf<Permission>()
    /**
     * The callbacks start as no-ops, so an outcome can be reported even when the caller never
     * registered that callback.
     */
    private var grantedCallback: (Boolean) -> Unit = {}
    private var deniedCallback: (List<String>) -> Unit = {}
    private var cancelCallback: () -> Unit = {}
    /**
     * Filled by onPermissionResult and read by buildDeniedMessage and both denied paths; the same
     * list instance is handed to deniedCallback, so a later result clears and refills what the
     * caller received.
     */
    private val deniedPermissions = ArrayList<String>()
    private var privacyText = ""

    // 供权限 fragment 回调本管理器的辅助接口
    interface DynamicPermissionManagerHelper {
        fun onPermissionResultHelper(permissions: Array<out String>, grantResults: IntArray)
        fun notifyGrantedCallbackHelper()
        fun notifyDeniedCallbackHelper()
        fun areAllPermissionsGrantedHelper(activity:Activity): Boolean
    }

    /**
     * Set on the fragment in getOrCreateFragment so the fragment can reach this instance's private
     * result and notify methods.
     */
    private val helper = object : DynamicPermissionManagerHelper {
        override fun onPermissionResultHelper(permissions: Array<out String>, grantResults: IntArray) {
            onPermissionResult(permissions, grantResults)
        }

        override fun areAllPermissionsGrantedHelper(activity: Activity): Boolean {
            return areAllPermissionsGranted(activity)
        }

        override fun notifyDeniedCallbackHelper() {
            notifyDeniedCallback()
        }

        override fun notifyGrantedCallbackHelper() {
            notifyGrantedCallback()
        }
    }

    /**
     * 自定义必要权限说明弹窗，如果有此回调，则必要权限弹窗，统一由此返回
     */
    fun showCustomRationaleView(rationaleView: CustomRationaleView): DynamicPermissionManager {
        // Replaces any rationale view set earlier, including one built by showDefaultRationaleView
        // or showPermissionMessageRationaleView; the last call wins.
        customRationaleView = rationaleView;
        return this
    }

    /**
     * 通过标题和内容，封装默认的必要权限说明弹窗
     */
    fun showDefaultRationaleView(title: String,message: String):DynamicPermissionManager{
        // A new DefaultDialog is built on every show; the positive button continues to
        // requestPermissionsWithConfig through the callback, and the negative button ends the flow
        // as a cancel.
        customRationaleView = object :CustomRationaleView(){
            override fun show(callBack: RationalCallBack) {
                DefaultDialog()
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton("去授权"){dialog, _ ->
                        dialog.dismiss()
                        callBack.notifyApplyPermission()
                    }.setNegativeButton("取消"){dialog, _ ->
                        callBack.notifyUserCancel()
                        dialog.dismiss()
                    }
                    .show(activity.fragmentManager, "")
            }
        }

        return this
    }
    /**
     * isDestroyed exists only from API 17, so older versions check isFinishing alone; callers use
     * this to avoid showing a dialog on a dying activity.
     */
    private fun isActivityFinishingOrDestroyed(): Boolean {
        if (activity.isFinishing) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) return true
        return false
    }

    /**
     * 通过标题和内容，封装默认的必要权限说明弹窗
     */
    fun showDefaultRationaleView(title: String,messageId: Int):DynamicPermissionManager{
        // Resolves the message resource against the activity and delegates to the String overload.
        return showDefaultRationaleView(title,activity.getString(messageId))
    }

    /**
     * 通过标题和内容，封装默认的必要权限说明弹窗
     */
    fun showDefaultRationaleView(titleId: Int,message: String):DynamicPermissionManager{
        return showDefaultRationaleView(activity.getString(titleId),message)
    }

    /**
     * 通过标题和内容，封装默认的必要权限说明弹窗
     */
    fun showDefaultRationaleView(titleId: Int,messageId: Int):DynamicPermissionManager{
        // Resolves the title here, then the (String, Int) overload resolves the message, so both
        // ids end at the String overload.
        return showDefaultRationaleView(activity.getString(titleId),messageId)
    }


    /**
     * 通过标题，封装默认的必要权限说明弹窗，权限申请的内容，通过权限内容列表生成
     */
    fun showPermissionMessageRationaleView(title: String,vararg permissionTips: PermissionTip):DynamicPermissionManager{
        // The dialog content comes from the given tips instead of one message; the vararg is
        // copied into a new array for setPermissionTitleAndMessage.
        customRationaleView = object :CustomRationaleView(){
            override fun show(callBack: RationalCallBack) {
                DefaultDialog()
                    .setTitle(title)
                    .setPermissionTitleAndMessage(arrayOf(*permissionTips))
                    .setPositiveButton("去授权"){dialog, _ ->
                        callBack.notifyApplyPermission()
                        dialog.dismiss()
                    }.setNegativeButton("取消"){dialog, _ ->
                        callBack.notifyUserCancel()
                        dialog.dismiss()
                    }
                    .show(activity.fragmentManager, "")
            }
        }
        return this
    }

    /**
     * 设置隐私政策文本
     */
    fun setPrivacyText(text: String):DynamicPermissionManager{
        this.privacyText = text
        return this
    }
    /**
     *  如果有此方法，则授权拒绝弹窗，统一由此返回
     */
    fun showCustomDeniedView(deniedView: CustomDeniedView): DynamicPermissionManager {
        // Replaces any denied view set earlier; a non-null denied view changes how
        // onPermissionResult reports denials.
        customDeniedView = deniedView;
        return this
    }

    /**
     *  封装默认的授权拒绝弹窗
     */
    fun showDefaultDeniedView(title: String,message: String):DynamicPermissionManager{
        // Positive opens app settings through the callback; negative reports the denial through
        // deniedCallback and clears the request.
        customDeniedView = object :CustomDeniedView(){
            override fun show(callBack: DeniedCallBack,deniedPerList: ArrayList<String>) {
                DefaultDialog()
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton("去设置"){dialog, _ ->
                        dialog.dismiss()
                        callBack.notifyToSettingsActivity()
                    }
                    .setNegativeButton("取消"){dialog, _ ->
                        callBack.notifyUserToCancel()
                        dialog.dismiss()
                    }.show(activity.fragmentManager,"")
            }
        }
        return this
    }

    /**
     * 封装默认的授权拒绝弹窗，框架智能生成提示内容
     */
    fun showDefaultDeniedView():DynamicPermissionManager{
        // The message is built when the dialog is shown, so it reflects the deniedPermissions of
        // the latest result.
        customDeniedView = object :CustomDeniedView(){
            override fun show(callBack: DeniedCallBack,deniedPerList: ArrayList<String>) {
                DefaultDialog()
                    .setMessage(buildDeniedMessage())
                    .setTitle("提示")
                    .setPositiveButton("去设置"){dialog, _ ->
                        dialog.dismiss()
                        callBack.notifyToSettingsActivity()
                    }
                    .setNegativeButton("取消"){dialog, _ ->
                        callBack.notifyUserToCancel()
                        dialog.dismiss()
                    }.show(activity.fragmentManager,"")
            }

        }
        return this
    }
    /**
     * 生成拒绝提示语
     */
    private fun buildDeniedMessage():String{
        // Camera together with record audio gives the combined recording message no matter what
        // order they were denied in. Otherwise only the first denied name decides: Permission.from
        // maps it to a group, and the matching string resource is formatted with the app name. An
        // unmatched group falls back to fixed text.
        var message = ""
        val appName = getAppName(activity)
        if (deniedPermissions.contains(Manifest.permission.CAMERA)&&deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)){
            message = activity.resources.getString(R.string.multiapp_permission_recordvideo_message,appName)
        }else{
            // Needs at least one entry; this is reached only from the denied view, which
            // onPermissionResult shows only when deniedPermissions is not empty.
            val deniedPermissionName = deniedPermissions[0]
            val deniedPermission = Permission.from(deniedPermissionName)
            if (deniedPermission == Permission.CAMERA){
                message =activity.resources.getString(R.string.multiapp_permission_camera_message,appName)
            }else if (deniedPermission == Permission.LOCATION){
                message = activity.resources.getString(R.string.multiapp_permission_location_message,appName)
            }else if (deniedPermission == Permission.STORAGE){
                message = activity.resources.getString(R.string.multiapp_permission_storage_message,appName)
            }else if (deniedPermission == Permission.MICAROPHONE){
                message = activity.resources.getString(R.string.multiapp_permission_microphone_message,appName)
            }else if(deniedPermission == Permission.PHONE){
                message = activity.resources.getString(R.string.multiapp_permission_phone_message,appName)
            } else if(deniedPermission == Permission.CONTACTS){
                message = activity.resources.getString(R.string.multiapp_permission_contacts_message,appName)
            }else if(deniedPermission == Permission.SMS){
                message = activity.resources.getString(R.string.multiapp_permission_sms_message,appName)
            }else{
                message = "检测到当前应用缺少必要权限,请打开所需权限"
            }
        }

        return message
    }
    /**
     * 获取app 名称
     */
    private fun getAppName(context: Context): String? {
        // Any failure while reading the label resource is caught and logged, and null is returned.
        // For example, a label that is not a resource gives a labelRes of 0, and getString(0)
        // throws.
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }
    /**
     * Can be called several times to add more groups; a group already present is skipped.
     */
    fun request(vararg permissions: Permission): DynamicPermissionManager {
        permissions.forEach { permission ->
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission)
            }
        }
        return this
    }

    /**
     * The callback setters below replace the earlier callback instead of adding a second one.
     */
    fun granted(callback: (Boolean) -> Unit): DynamicPermissionManager {
        this.grantedCallback = callback
        return this
    }

    fun denied(callback: (List<String>) -> Unit): DynamicPermissionManager {
        this.deniedCallback = callback
        return this
    }

    fun cancel(callBack:() ->Unit):DynamicPermissionManager{
        this.cancelCallback = callBack
        return this
    }

    fun checkPermission() {
        // config stays null until setPermissionConfig is called; onIntercept is empty, so only
        // onContinue moves the flow forward.
        InterceptorManager.doInterceptor(activity, config, getPermissionsArray(),privacyText,object : InterceptorCallback{
            override fun onContinue() {
                checkAndRequestPermissions()
            }

            override fun onIntercept(permissions: Array<out String>) {

            }

        })

    }

    /**
     * Reports success and empties the requested groups, so the instance can be given a new
     * request.
     */
    private fun notifyGrantedCallback() {
        grantedCallback(true)
        clearPermissions()
    }

    private fun notifyDeniedCallback() {
        deniedCallback(deniedPermissions)
        clearPermissions()
    }

    /**
     * Three outcomes: everything already granted is reported at once; a configured rationale view
     * is shown first; otherwise the system request starts directly.
     */
    private fun checkAndRequestPermissions() {
       // 在 activity 中封装一个 fragment 进行权限申请
        val context: Context = activity.baseContext
        if (areAllPermissionsGranted(context)) {
            onAllPermissionsGranted()
        } else if (hasRationaleView()) {
            // Returns before showing the rationale dialog when the activity is finishing or
            // destroyed.
            if (isActivityFinishingOrDestroyed()) return
            customRationaleView?.show(object : RationalCallBack {
                // Cancel from the rationale view calls cancelCallback and clears the request
                // without asking the system.
                override fun notifyUserCancel() {
                    cancelCallback()
                    clearPermissions()
                }

                override fun notifyApplyPermission() {
                    requestPermissionsWithConfig()
                }

            })
        } else {
            requestPermissionsWithConfig()
        }
    }

    private fun requestPermissionsWithConfig() {
        dispatchPermissionRequest(activity, getPermissionsArray())
    }

    private fun hasRationaleView(): Boolean {
        return customRationaleView != null
    }

    private fun onAllPermissionsGranted() {
        handleAllGranted()
    }

    private fun getPermissionsArray(): Array<String> {
        // For example, groups holding two names and one name give a three-name array in request
        // order; a name shared by two groups appears twice.
        return permissions.flatMap { it.permissions.toList() }.toTypedArray()
    }

    private fun handleAllGranted() {
       notifyGranted()
    }

    /**
     * Same effect as notifyGrantedCallback: granted callback, then clear.
     */
    private fun notifyGranted() {
        grantedCallback(true)
        clearPermissions()
    }

    private fun clearPermissions() {
        permissions.clear()
    }

    private fun areAllPermissionsGranted(context: Context): Boolean {
        // all() is true on an empty list, so checking with no requested groups reports granted at
        // once.
        return permissions.all { permission -> isPermissionGranted(permission, context) }
    }

    private fun isPermissionGranted(permission: Permission, context: Context): Boolean {
        // A group counts as granted only when every name in it is granted.
        return permission.permissions.all { permissionName -> hasPermission(context, permissionName) }
    }

    /**
     * 业务层，可直接调用，用于详细判定当前权限
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        // Stops at the first missing permission; an empty argument list returns true.
        permissions.forEach { permission ->
            if (!hasPermission(context, permission)) {
                return false
            }
        }
        return true
    }

    /**
     * Locks on this instance. Below API 23 runtime permissions are granted at install, so success
     * is reported without starting a system request.
     */
    @Synchronized
    private fun dispatchPermissionRequest(activity: Activity, permissionNames: Array<String>) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedCallback(true)
            return
        }

        requestPermissionsFromFragment(activity, permissionNames)
    }
    /**
     * Reuses the fragment found by tag, so one PermissionsFragment serves the activity's
     * FragmentManager. commitAllowingStateLoss still commits after state is saved. helper is set
     * on every call, so the fragment reports to the manager that called most recently.
     */
    private fun getOrCreateFragment(manager: FragmentManager): PermissionsFragment? {
        var permissionsFragment: PermissionsFragment? = findFragment(manager)
        if (permissionsFragment == null) {
            permissionsFragment = PermissionsFragment()
            manager.beginTransaction().add(permissionsFragment, TAG_PERMISSION_FRAGMENT).commitAllowingStateLoss()
        }
        permissionsFragment?.permissionHelper = helper
        return permissionsFragment
    }

    private fun findFragment(manager: FragmentManager): PermissionsFragment? {
        return manager.findFragmentByTag(TAG_PERMISSION_FRAGMENT) as PermissionsFragment?
    }

    private fun requestPermissionsFromFragment(activity: Activity, permissionNames: Array<String>) {
        // 申请权限
        try {
            val manager = activity.fragmentManager
            val permissionsFragment: PermissionsFragment? = getOrCreateFragment(manager)
            // A freshly committed fragment is not yet added because the commit runs later, so its
            // names go to setPreRequestPermissions instead of being requested at once.
            if (permissionsFragment!!.isAdded) {
                permissionsFragment.requestPermissions(permissionNames, requestCode)
            } else {
                permissionsFragment.setPreRequestPermissions(permissionNames)
            }
        } catch (e: Exception) {
            // Any failure here is logged with TAG, and no callback is invoked.
            Log.e(TAG, "requestPermissionsFromFragment", e)
        }
    }

    private fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray) {
        // An interrupted request returns empty arrays; it ends the flow as a cancel.
        if (grantResults.isEmpty()) {
            cancelCallback()
            clearPermissions()
            return
        }
        // Only this result's names count, not those denied in an earlier request.
        deniedPermissions.clear()
        // Uses the shorter length, so arrays of unequal size cannot index past either end; for
        // example, three names with two results check only the first two.
        val requestCount = permissions.size.coerceAtMost(grantResults.size)
        for (i in 0 until requestCount) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i])
            }
        }
        if (deniedPermissions.size > 0) {
            // Without a denied view the denial is reported directly. With one, the choice rests on
            // the first denied name alone: when the system no longer offers a rationale for it,
            // the denied view is shown; otherwise the denial is reported.
            if (customDeniedView == null) {
                notifyDeniedCallback()
            } else {
                //用户选中了本权限的 不在提示 选项
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermissions[0])) {
                    if (isActivityFinishingOrDestroyed()) return
                    customDeniedView?.show(object :DeniedCallBack{
                        // Opens the app settings through the fragment, creating it if needed; a
                        // failure is logged with TAG.
                        override fun notifyToSettingsActivity() {
                            try {
                                val manager = activity.fragmentManager
                                val permissionsFragment: PermissionsFragment? =getOrCreateFragment(
                                    manager
                                )
                                permissionsFragment?.startAppSettings()
                            } catch (e: Exception) {
                                Log.e(TAG, "requestPermissionsFromFragment", e)
                            }
                        }

                        override fun notifyUserToCancel() {
                            // Same outcome as notifyDeniedCallback, reached from the dialog's
                            // cancel button.
                            deniedCallback(deniedPermissions)
                            clearPermissions()
                        }

                    },deniedPermissions)
                } else {
                    notifyDeniedCallback()
                }
            }

        } else {
            handleAllGranted()
        }
    }

    companion object {
        private const val TAG = "PermissionsManager"
        private const val TAG_PERMISSION_FRAGMENT: String = "PERMISSION"
        /**
         * Static, so every manager instance shares it; read by checkPermission and passed to the
         * interceptor.
         */
        private var config: DynamicPermissionConfig? = null;
        @JvmStatic
        fun from(activity: Activity): DynamicPermissionManager {
            return DynamicPermissionManager(activity)
        }
        private fun hasPermission(context: Context, permission: String): Boolean {
            // Checks one name against the given context; anything other than PERMISSION_GRANTED
            // counts as missing.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun hasAllPermission(context: Context, vararg permissions: String): Boolean {
            for (permission in permissions) {
                if (!hasPermission(context, permission)) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun setPermissionConfig(config: DynamicPermissionConfig){
           this.config = config
        }
        @JvmField
        var requestCode = 7

    }

}
