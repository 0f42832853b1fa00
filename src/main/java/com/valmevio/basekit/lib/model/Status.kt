package com.valmevio.basekit.lib.model

/**
 * Abstract, so the Java singletons LOADING, SUCCESS, ERROR, COMPLETE and Create can extend it.
 */
abstract class Status
