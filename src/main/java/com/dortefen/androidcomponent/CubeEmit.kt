/*
 * A process-wide event bus: subscribers are registered with an ObjectRegistry, and postEvent hands
 * each event to every observer action the registry matches to it. cancelAll goes through the
 * shared Dispatch.
 */
package com.dortefen.androidcomponent

import com.dortefen.androidcomponent.registry.ObjectRegistry
import kotlin.jvm.JvmStatic

class CubeEmit {

    private val registryManager: ObjectRegistry = ObjectRegistry(this)

    internal val dispatch: Dispatch = Dispatch()

    private object Holder {
        private val INSTANCE = CubeEmit()
        fun getInstance() = INSTANCE
    }

    companion object {
        /**
         * The lazy delegate reads Holder, which builds the single CubeEmit the first time it is
         * used, so every caller gets the same instance.
         */
        @JvmStatic
        val instance : CubeEmit by lazy { Holder.getInstance() }
    }

    /**
     * 注册订阅者的生命周期
     */
    internal fun register(subject: Any) = registryManager.register(subject)

    /**
     * 销毁订阅周期
     */
    internal fun unRegister(subject: Any) = registryManager.unRegister(subject)


    /**
     * 分发事件
     */
    fun postEvent(event: Any)  {
        registryManager.getMatchedObserverActions(event).forEach { observerAction ->
            observerAction.execute(event)
            // For a sticky method, removeStickEvent runs after execute returns. For an
            // AsyncAction, execute only queues the event, so this removal can happen before the
            // subscriber method has run.
            if (observerAction.subscribeMethodInfo.sticky) {
                registryManager.removeStickEvent(event, observerAction)
            }
        }
    }

    fun cancelAll() {
        dispatch.cancelAll()
    }
}
