/*
 * Forwards cookie clearing to the shared CookieProcess instance and returns its boolean result.
 */
package com.valmevio.utilimpl.lib.responsityimp;

import com.valmevio.utilimpl.cookie.CookieProcess;

public class CookieClearImpl {
    public boolean clearCookie() {
        return CookieProcess.getInstance().clearCookie();
    }
}
