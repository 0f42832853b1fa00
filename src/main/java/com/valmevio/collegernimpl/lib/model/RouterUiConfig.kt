/*
 * Open, mutable display options for a routed page, defaulting to a white status bar in light mode.
 */
package com.valmevio.collegernimpl.lib.model

open class RouterUiConfig {

    var isFullScreen = false

    var isHeaderImage = false

    var statusBarColor = "#FFFFFF"

    var statusBarMode = "light"

    var loadingType = "1"

}
