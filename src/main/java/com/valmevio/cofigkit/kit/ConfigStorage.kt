/*
 * Keeps app configuration separately for each environment. It keeps one ConfigStorage per
 * environment id in a companion SparseArray keyed by EnvironmentSwitcher's current environment.
 * Callers fill a ConfigBuilder through its chained setters and then call createConfigStorage. That
 * call pushes the builder's params, debug info and SDK settings into the instance for the current
 * environment, and it also parses the permission text into the permission manager. Read-only
 * properties then expose single values from those objects. Lookup uses the environment that is
 * current at call time, so reading after an environment change reaches a different instance, which
 * holds empty defaults until something builds into it.
 */
package com.valmevio.cofigkit.kit

import android.util.SparseArray
import com.valmevio.cofigkit.bean.PermissionBean
import com.valmevio.cofigkit.lib.model.ConfigDebugInfo
import com.valmevio.cofigkit.lib.model.ConfigIMSdk
import com.valmevio.cofigkit.lib.model.ConfigParams
import com.valmevio.cofigkit.lib.model.ConfigPushSdk
import com.valmevio.cofigkit.lib.model.PermissionManager

class ConfigStorage {
    companion object {
        /**
         * Maps each environment id to its instance; getInstance creates and stores them lazily.
         */
        private var environmentMap = SparseArray<ConfigStorage>()

        @JvmStatic
        fun getInstance(): ConfigStorage {
            // Keyed by the environment current at this call, so after changeEnvironment(2) this
            // looks up key 2, not the earlier key 1.
            var instance = environmentMap[EnvironmentSwitcher.INSTANCE.currentEnvironment]
            if (instance == null) {
                synchronized(ConfigStorage::class.java) {
                    if (instance == null) {
                        instance = ConfigStorage()
                        environmentMap.put(EnvironmentSwitcher.INSTANCE.currentEnvironment, instance)
                    }
                }
            }
            // Non-null here, because either the map already held it or it was just created and
            // stored.
            return instance!!
        }
    }

    // 基础配置
    private var params: ConfigParams = ConfigParams("")

    // 调试配置
    private var debugInfo: ConfigDebugInfo = ConfigDebugInfo("")

    // 权限配置
    private val permissionManager = PermissionManager()

    // 账号云参数
    val configIMSdk: ConfigIMSdk
        get() = imSdk
    /**
     * Empty values until createConfigStorage replaces them.
     */
    private var imSdk: ConfigIMSdk = ConfigIMSdk("", "")

    // 推送云参数
    val configPushSdk: ConfigPushSdk
        get() = pushSdk
    private var pushSdk: ConfigPushSdk = ConfigPushSdk("", "", false)

    /**
     * Replaces the params object and reparses its permission text, so permission lookups follow
     * the most recently built params.
     */
    private fun updateParams(params: ConfigParams) {
        this.params = params
        setPermissionInfo(params.permissionInfo)
    }

    private fun setPermissionInfo(permissionInfo: String) {
        permissionManager.parsePermission(permissionInfo)
    }

    private fun updateDebugInfo(debugInfo: ConfigDebugInfo) {
        this.debugInfo = debugInfo
    }

    val WXId: String
        get() = params.wxId

    val WXSecret: String
        get() = params.wxSecret

    val deviceKey: String
        get() = params.deviceKey

    val certifyAppId: String
        get() = params.certifyAppId

    val certifyPid: String
        get() = params.certifyPid

    fun getPermission(name: String): PermissionBean? {
        return permissionManager.getPermission(name)
    }

    val logProductId
        get() = params.productId

    val logBizPath
        get() = params.bizPath

    val loginBizDomain
        get() = params.bizDomain

    val logResourceId: Int
        get() = params.loginResourceId

    val logUseProtocol
        get() = params.useProtocolLink

    val policyProtocol
        get() = params.policyProtocol

    /**
     * JvmName gives Java callers getIsDebug() instead of Kotlin's default isDebug() getter name.
     */
    @get:JvmName("getIsDebug")
    val isDebug: Boolean
        get() = debugInfo.isDebug

    val buglyAppId
        get() = debugInfo.buglyAppID

    @get:JvmName("getIsOpenLog")
    val isOpenLog: Boolean
        get() = debugInfo.isOpenLog

    /**
     * Collects settings in its own objects; none of them reach a ConfigStorage until
     * createConfigStorage is called.
     */
    class ConfigBuilder {

        /**
         * Setters change this object in place, and createConfigStorage hands over this same object
         * rather than a copy. Setting params on the builder after building therefore changes what
         * the storage returns, but the permission text is parsed only at build time.
         */
        private val params = ConfigParams(Math.random().toString())

        private val debugInfo = ConfigDebugInfo("defaultInfo")

        private var imSdk = ConfigIMSdk("", "")

        private var pushSdk = ConfigPushSdk("", "", false)

        fun setWXId(wxId: String): ConfigBuilder {
            params.wxId = wxId
            return this
        }

        fun setWXSecret(wxSecret: String): ConfigBuilder {
            params.wxSecret = wxSecret
            return this
        }

        fun setDeviceKey(deviceKey: String): ConfigBuilder {
            params.deviceKey = deviceKey
            return this
        }

        fun setCertifyAppId(certifyAppId: String): ConfigBuilder {
            params.certifyAppId = certifyAppId
            return this
        }

        fun setCertifyPid(certifyPid: String): ConfigBuilder {
            params.certifyPid = certifyPid
            return this
        }

        fun setLogProductId(logProductId: String): ConfigBuilder {
            params.productId = logProductId
            return this
        }

        fun setLogBizPath(bizPath: String): ConfigBuilder {
            params.bizPath = bizPath
            return this
        }

        fun setLoginBizDomain(bizDomain: String): ConfigBuilder {
            params.bizDomain = bizDomain
            return this
        }

        fun setLogResourceId(resourceId: Int): ConfigBuilder {
            params.loginResourceId = resourceId
            return this
        }

        fun setLogUseProtocol(useProtocol: String): ConfigBuilder {
            params.useProtocolLink = useProtocol
            return this
        }

        fun setPolicyProtocol(policyProtocol: String): ConfigBuilder {
            params.policyProtocol = policyProtocol
            return this
        }

        fun setIsDebug(isDebug: Boolean): ConfigBuilder {
            debugInfo.isDebug = isDebug
            return this
        }

        fun setIMSdk(imSdk: ConfigIMSdk): ConfigBuilder {
            this.imSdk = imSdk
            return this
        }

        fun setPushSdk(pushSdk: ConfigPushSdk): ConfigBuilder {
            this.pushSdk = pushSdk
            return this
        }

        fun setPermissionConfig(permissionInfo: String): ConfigBuilder {
            params.permissionInfo = permissionInfo
            return this
        }

        /**
         * Writes into whichever instance belongs to the environment current at this call,
         * replacing its params, debug info and SDK settings. Building twice in one environment
         * leaves the second builder's values in place.
         */
        fun createConfigStorage(): ConfigStorage {
            val configStorage = ConfigStorage.getInstance()
            configStorage.updateParams(params)
            configStorage.updateDebugInfo(debugInfo)
            configStorage.imSdk = imSdk
            configStorage.pushSdk = pushSdk
            return configStorage
        }
    }
}
