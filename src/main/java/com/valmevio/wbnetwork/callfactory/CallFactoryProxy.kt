/*
 * Passes each newCall straight to mDelegate, throwing a NullPointerException with "delegate ==
 * null" if none was assigned; subclasses can override newCall to rewrite requests first.
 */
package com.valmevio.wbnetwork.callfactory

import okhttp3.Call
import okhttp3.Request
import java.util.Objects

/**
 * @explain 代理callFactory
 */
abstract class CallFactoryProxy : Call.Factory {

    var mDelegate: Call.Factory? = null

    override fun newCall(request: Request): Call {
        Objects.requireNonNull(mDelegate, "delegate == null")
        return mDelegate!!.newCall(request)
    }

}
