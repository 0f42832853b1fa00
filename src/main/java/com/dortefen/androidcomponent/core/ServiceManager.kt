/*
 * Holds one shared registry that caches IService objects by name and a list of SubScribeService
 * implementations found through ServiceLoader. Each found subscribe service is registered with the
 * CubeEmit singleton. Posting and cancelling events are passed on to that same singleton. The only
 * instance is built lazily through the private holder object.
 */
package com.dortefen.androidcomponent.core

import android.content.Context
import com.dortefen.androidcomponent.CubeEmit
import com.dortefen.androidcomponent.subscribeevent.SubScribeService
import java.util.HashMap
import java.util.LinkedList
import java.util.ServiceLoader

class ServiceManager private constructor() {
    private val sCache = HashMap<String, IService<*>>()
    private val scribeServices = LinkedList<SubScribeService>()
    fun addService(context: Context?, name: String, service: IService<*>) {
        // A name that is already present keeps its first service; the new one is neither stored
        // nor initialised.
        if (checkService(name) == null) {
            sCache[name] = service
            service.init(context)
        }
    }

    fun addSubscribeService() {
        // Clearing first lets repeated calls rebuild the list from a fresh ServiceLoader pass, and
        // each newly loaded instance is registered with CubeEmit again.
        scribeServices.clear()
        val loader = ServiceLoader.load(
            SubScribeService::class.java
        )
        for (service in loader) {
            scribeServices.add(service)
            CubeEmit.instance.register(service)
        }
    }

    fun postEvent(event: Any?) {
        // A null event throws NullPointerException here.
        CubeEmit.instance.postEvent(event!!)
    }

    fun cancelEvent(event: Any?) {
        // The event argument is not used; the call goes straight to CubeEmit.cancelAll.
        CubeEmit.instance.cancelAll()
    }

    companion object {
        @JvmStatic
        val instance: ServiceManager by lazy { SingleHolder.instance }
    }

    private object SingleHolder {
        private val serviceManager = ServiceManager()

        val instance: ServiceManager
            get() = serviceManager
    }

    fun removeService(name: String?) {
        (sCache as MutableMap<String?, IService<*>>).remove(name)
    }

    fun <T : IService<*>?> newInstanceService(serviceClass: Class<T>): T {
        return try {
            serviceClass.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any reflection failure is printed and then rethrown as a RuntimeException that has
            // no message or cause.
            throw RuntimeException()
        }
    }

    fun getService(name: String): IService<*>? {
        return checkService(name)
    }

    private fun checkService(name: String): IService<*>? {
        return sCache[name]
    }
}
