/*
 * Event with no data; its type alone carries the meaning.
 */
package com.dortefen.androidcomponent.event

class AppExitEvent
