/*
 * Mutable holder for a request's query map, header map and string body; each secondary constructor
 * sets two fields and leaves the third at its empty default.
 */
package com.valmevio.wbnetwork.request

import android.util.ArrayMap

class BaseRequest{
    var query: ArrayMap<String, String> = ArrayMap<String, String>()
    var header: ArrayMap<String, String> = ArrayMap<String, String>()
    var params: String = ""

    constructor()
    constructor(query: ArrayMap<String, String>, header: ArrayMap<String, String>) : this() {
        this.query = query
        this.header = header
    }

    constructor(header: ArrayMap<String, String>, params: String) : this() {
        this.header = header
        this.params = params
    }


}
