/*
 * Runtime exception for a failed HTTP status. Its toString prints a banner, the class name, the
 * code and the message as a multi-line block.
 */
package com.valmevio.wbnetwork.exception

class HttpStatusException(val code: String, override val message: String) : RuntimeException(message) {
    override fun toString(): String {
        return ("<------ userAgent  request end ------>\n"
                + javaClass.name
                + ":\n"
                + "code " + code
                + "\n\n"
                + message
                + " "
                + message
                + " ")
    }
}
