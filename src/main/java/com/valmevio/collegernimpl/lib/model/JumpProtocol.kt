/*
 * Holds a route target as mutable fields: scheme, path, page type, parsed params and two flags. By
 * default the page type is "RN" and both flags are false.
 */
package com.valmevio.collegernimpl.lib.model

class JumpProtocol {

    var scheme: String = ""

    var path: String = ""

    var pageType: String = "RN"

    var protocol: String = ""

    /**
     * The no-arg constructor leaves this null, and both other constructors set it.
     */
    var params: JumpProtocolParams<RouterUiConfig, RouterControl>? = null

    var isFinish: Boolean = false

    var isNeedLogin: Boolean = false


    /**
     * No constructor sets protocol, so it stays "" unless it is assigned afterwards.
     */
    constructor()


    constructor(
        scheme: String,
        path: String,
        params: JumpProtocolParams<RouterUiConfig, RouterControl>,
        pageType: String, isFinish: Boolean, isNeedLogin: Boolean
    ) {
        this.scheme = scheme
        this.path = path
        this.params = params
        this.pageType = pageType
        this.isFinish = isFinish
        this.isNeedLogin = isNeedLogin
    }

    /**
     * Behaves like the six-argument constructor with isFinish and isNeedLogin both false.
     */
    constructor(
        scheme: String,
        path: String,
        params: JumpProtocolParams<RouterUiConfig, RouterControl>,
        pageType: String
    ) {
        this.scheme = scheme
        this.path = path
        this.params = params
        this.pageType = pageType
        this.isFinish = false
        this.isNeedLogin = false
    }

}
