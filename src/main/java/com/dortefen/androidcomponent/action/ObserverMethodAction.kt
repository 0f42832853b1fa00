/*
 * Names a subscriber method with its priority and sticky flag; delay is outside equals, hashCode
 * and copy.
 */
package com.dortefen.androidcomponent.action

data class ObserverMethodAction(val method: String, val priority: Int = 0, val sticky: Boolean = false) {
    var delay: Long = 0

    constructor(delay: Long, method: String, priority: Int, sticky: Boolean) : this(method, priority, sticky) {
        this.delay = delay
    }
}
