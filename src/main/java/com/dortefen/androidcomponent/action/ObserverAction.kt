package com.dortefen.androidcomponent.action

import com.dortefen.androidcomponent.CubeEmit
import com.dortefen.androidcomponent.lifecycle.getCubeScope
import kotlinx.coroutines.CoroutineScope
import java.io.Closeable
import java.io.IOException
import java.lang.reflect.InvocationTargetException

abstract class ObserverAction(
    internal val client: CubeEmit,
    private val target: Any,
    val subscribeMethodInfo: ObserverMethodAction
) :  Comparable<ObserverAction>, Runnable {

    protected var isCancel: Boolean = false

    open fun execute(event: Any) {
        try {
            // The public method of that name whose one parameter takes the event, declared on the
            // target's class or a superclass.
            val method = target.javaClass.methods.first {
                it.name == subscribeMethodInfo.method && it.parameterTypes.size == 1
                        && it.parameterTypes[0].isAssignableFrom(event.javaClass)
            }
            // Lets public methods of non-public subscriber classes be invoked.
            method.isAccessible = true
            method.invoke(target, event)
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Equality uses the target and method name only; priority, sticky and delay are ignored.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj is ObserverAction) {
            return obj.target == target
                    && subscribeMethodInfo.method == obj.subscribeMethodInfo.method
        }
        return false
    }

    override fun hashCode(): Int {
        return target.hashCode() * 31 + subscribeMethodInfo.hashCode()
    }

    // A map of @ TagsBag quick access to the tags that otherwise don't have a overt setter / field.
    private val mBagOfTags: MutableMap<String, CoroutineScope> = HashMap()

    fun getTag(key: String): CoroutineScope? {
        synchronized(mBagOfTags) {
            return mBagOfTags[key]
        }
    }


    /**
     * Sets a tag on Action if there is not a tag set for the associated key.
     * If there is a tag, it will *NOT* be replaced.
     *
     *
     * setTagIfAbsent is thread-safe.
     *
     * @param key    key of tag for later retrieval.
     * @param newValue scope instance, which represents a tag. If the action is already cancelled,
     * the action's cube scope will be closed.
     * @return Whichever Cube value is associated with Action when this command returns.
     */
    open fun setTagIfAbsent(key: String, newValue: CoroutineScope): CoroutineScope {
        var scope: CoroutineScope
        synchronized(mBagOfTags) {
            // The first scope stored for a key wins; later callers get that one back.
            scope = mBagOfTags.getOrPut(key){ newValue }
        }

        // On an already cancelled action, the cube scope is closed before returning.
        if (isCancel) closeWithRuntimeException(scope)
        return scope
    }

    /**
     * An IOException from close is rethrown unchecked.
     */
    protected fun closeWithRuntimeException(any : Any) {
        if (getCubeScope(this) is Closeable) {
            try {
                (getCubeScope(this) as Closeable).close()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }


    override fun compareTo(other: ObserverAction): Int {
        // Ascending priority: for example, priorities 1 and 5 compare as -4, so 1 sorts first.
        return subscribeMethodInfo.priority - other.subscribeMethodInfo.priority
    }

    /**
     * No-op by default; AsyncAction overrides it to deliver on the executor.
     */
    override fun run() {}

    abstract fun cancel()

}
