/*
 * Keeps one copy-on-write list of observer actions per event parameter class and answers which
 * actions an event reaches. Registering and unregistering both reparse the observer's annotated
 * methods through ParseState and then add to or remove from the per-class lists. Lookups scan
 * every key for a supertype match. The concurrent map and copy-on-write lists let lookups iterate
 * while other threads change the lists.
 */
package com.dortefen.androidcomponent.registry

import com.dortefen.androidcomponent.CubeEmit
import com.dortefen.androidcomponent.action.ObserverAction
import com.dortefen.androidcomponent.util.SortHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList

class ObjectRegistry(private val client: CubeEmit) {
    private val parseState: ParseState = ParseState(client)

    private val registry: ConcurrentMap<Class<*>, CopyOnWriteArrayList<ObserverAction>> = ConcurrentHashMap()

    internal fun register(observer: Any) {
        // Each call builds fresh actions for the observer, keyed by the single parameter type of
        // each @Subscribe method.
        val actionMap = parseState.findAllObserverActions(observer)
        actionMap.forEach { (clazz, actionList) ->
            registry[clazz] ?: run{
                registry[clazz] = CopyOnWriteArrayList()
            }
            val actions = registry[clazz]!!
            // SortHandler receives a mutable copy of the parsed actions and the live stored list,
            // so any change it makes to that list lands in the registry directly.
            SortHandler().addAndSortActions(actionList.toMutableList(), actions)
        }
    }

    internal fun unRegister(observer: Any){
        val actionMap = parseState.findAllObserverActions(observer)
        for ((clazz, list) in actionMap) {
            val actions = registry[clazz] ?: break
            if (list.isEmpty()) {
                break
            }
            actions.removeAll(list)
        }
    }

    /**
     * Matches actions registered for the event's own class or any supertype of it; an event of
     * type B reaches actions registered for A when B extends A.
     */
    internal fun getMatchedObserverActions(event: Any): List<ObserverAction> {
        val resultList: MutableList<ObserverAction> = ArrayList()
        val clazz: Class<*> = event.javaClass
        // Keys are visited in hash map order, so actions from different matching classes are
        // appended key by key, not merged by priority here. For example, an Integer event collects
        // the lists stored under Integer, Number and Object if those keys exist.
        for ((key, value) in registry) {
            if (key.isAssignableFrom(clazz)) {
                resultList.addAll(value)
            }
        }
        return resultList
    }

    internal fun removeStickEvent(event: Any, action: ObserverAction) {
        // Non-sticky actions stay registered. A sticky action is removed only from the list stored
        // under the event's exact class, never from supertype keys.
        if (!action.subscribeMethodInfo.sticky) {
            return
        }
        val actions: CopyOnWriteArrayList<ObserverAction> = registry[event.javaClass] ?: return
        if (actions.isNullOrEmpty()) {
            return
        }
        if (action.subscribeMethodInfo.sticky) {
            actions.remove(action)
        }
    }
}
