package com.valmevio.basekit.lib.model

/**
 * Sealed, so its subclasses cannot be declared outside this module.
 */
sealed class Status
