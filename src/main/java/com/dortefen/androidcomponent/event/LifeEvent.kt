/*
 * Immutable event value holding target, action and data strings.
 */
package com.dortefen.androidcomponent.event

data class LifeEvent(val target: String, val action: String, val data: String)
