/*
 * Turns an observer object into observer actions by reflection. getAnnotatedMethods walks the
 * class and its superclasses up to the first java, javax or android one, keeping public,
 * non-static, non-abstract @Subscribe methods and rejecting any without exactly one parameter.
 * findAllObserverActions then groups those methods by that parameter type and wraps each in an
 * AsyncAction or SyncAction bound to the observer and the client. The async choice, priority,
 * stickiness and delay all come from the annotation.
 */
package com.dortefen.androidcomponent.registry

import com.dortefen.androidcomponent.CubeEmit
import com.dortefen.androidcomponent.action.AsyncAction
import com.dortefen.androidcomponent.action.ObserverAction
import com.dortefen.androidcomponent.action.ObserverMethodAction
import com.dortefen.androidcomponent.action.SyncAction
import com.dortefen.androidcomponent.annotation.Subscribe
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class ParseState(private val client: CubeEmit) {

    /**
     * Collects public, non-static, non-abstract @Subscribe methods of the class and its
     * non-framework superclasses.
     */
    private fun getAnnotatedMethods(clazz: Class<*>): MutableSet<Method> {
        val methods = mutableSetOf<Method>()
        val declaredMethods = clazz.declaredMethods
        for (index in declaredMethods.indices) {
            val method = declaredMethods[index]
            // A @Subscribe method that is private, static or abstract fails this test and is
            // skipped silently rather than raising an error.
            if (Modifier.isPublic(method.modifiers) && (method.modifiers and MODIFIERS_IGNORE) == 0) {
                val parameterTypes = method.parameterTypes
                if (method.isAnnotationPresent(Subscribe::class.java)) {
                    // Fails registration with IllegalArgumentException; for example, a method
                    // taking two arguments is reported as having 2 parameters.
                    checkArgument(
                        parameterTypes.size == 1, java.lang.String.format(
                            "Method %s has @Subscribe annotation but has %s parameters." +
                                    "Subscriber methods must have exactly 1 parameter.",
                            method, parameterTypes.size
                        )
                    )
                    methods.add(method)
                }
            }
        }
        val superClass = moveToSuperclass(clazz)
        if (superClass != null) {
            // Recursion ends when moveToSuperclass returns null.
            methods.addAll(getAnnotatedMethods(superClass))
        }
        return methods
    }

    internal fun findAllObserverActions(observer: Any): Map<Class<*>, List<ObserverAction>> {
        val resultMap: MutableMap<Class<*>, MutableList<ObserverAction>> = HashMap()
        val methods = getAnnotatedMethods(observer.javaClass)
        methods.forEach {
            val parameterTypes: Array<Class<*>> = it.parameterTypes
            // Index 0 always exists because getAnnotatedMethods admits only one-parameter methods.
            val eventTypeClass = parameterTypes[0]

            val list: MutableList<ObserverAction> = resultMap[eventTypeClass] ?: run {
                resultMap[eventTypeClass] = ArrayList()
                resultMap[eventTypeClass]
            } ?: return@forEach
            val subscribe = it.getAnnotation(Subscribe::class.java)
            val priority = subscribe?.priority ?: 0
            val sticky = subscribe?.sticky ?: false
            val async = subscribe?.async ?: false
            // Async actions get no delay argument; only the sync path passes the annotation's
            // delay, which defaults to 0.
            val observerAction = if (async) {
                val methodAction = ObserverMethodAction(it.name, priority, sticky)
                AsyncAction(client, observer, methodAction)
            } else {
                val methodAction = ObserverMethodAction(
                    subscribe?.delay ?: 0, it.name, priority,
                    sticky
                )
                SyncAction(client, observer, methodAction)
            }

            list.add(observerAction)
        }
        return resultMap
    }

    /**
     * Returns the superclass unless it belongs to the java, javax or android packages.
     */
    fun moveToSuperclass(clazz: Class<*>): Class<*>? {
        val superclass: Class<*>? = clazz.superclass
        // Object and interfaces have no superclass, so this returns null. A class extending
        // android.app.Activity stops the walk there, and Activity's methods are never scanned.
        val name = superclass?.name ?: return null
        return if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
            null
        } else superclass
    }

    companion object {
        /**
         * A method passes when its modifiers combined with this mask equal 0, meaning it is
         * neither abstract nor static.
         */
        const val MODIFIERS_IGNORE = Modifier.ABSTRACT or Modifier.STATIC
    }

    private fun checkArgument(value: Boolean, msg: String) {
        if (!value) throw IllegalArgumentException(msg)
    }
}
