/*
 * Turns a jump protocol string into JumpProtocolParams using Gson. Text whose first character is
 * "{" is parsed directly as JSON. Anything else is treated as a URI whose "data" query parameter
 * holds the JSON. Empty input, or a URI with no scheme, yields null.
 */
package com.valmevio.collegernimpl.lib.jump

import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.valmevio.collegernimpl.lib.model.JumpProtocolParams
import com.valmevio.collegernimpl.lib.model.RouterControl
import com.valmevio.collegernimpl.lib.model.RouterUiConfig
import com.valmevio.utilimpl.lib.utils.GsonUtil

open class JumpProtocolParse {

    companion object {

        @JvmStatic
        fun parseJumpProtocol(protocol: String): JumpProtocolParams<RouterUiConfig, RouterControl>? {
            if (TextUtils.isEmpty(protocol)) return null

            // Only the first character is checked, so JSON with leading whitespace goes down the
            // URI path.
            if (protocol.startsWith("{")) {
                return parseJsonProtocol(protocol);
            } else {
                return parseUriProtocol(protocol)
            }

        }

        private fun parseUriProtocol(protocol: String): JumpProtocolParams<RouterUiConfig, RouterControl>? {
            val uri = Uri.parse(protocol)
            val scheme = uri.scheme

            if (TextUtils.isEmpty(scheme)) return null

            var host = uri.path
            if (host == null) {
                host = ""
            }

            if (TextUtils.isEmpty(scheme)) return null
            val params = host.split("/") ?: emptyList()

            // The deserialized object comes only from the "data" parameter, and the URI path plays
            // no part in the result.
            val data = uri.getQueryParameter("data")
            val dataStr = data ?: ""

             return GsonUtil.fromJson(dataStr, object : TypeToken<JumpProtocolParams<RouterUiConfig, RouterControl>>() {}.type)
        }

        private fun parseJsonProtocol(protocol: String): JumpProtocolParams<RouterUiConfig, RouterControl>? {
             // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
             // setting and control as those classes rather than plain maps.
             val jumpType = object : TypeToken<JumpProtocolParams<RouterUiConfig, RouterControl>>() {

             }.type

            return GsonUtil.fromJson(protocol, jumpType)

        }

    }

}
