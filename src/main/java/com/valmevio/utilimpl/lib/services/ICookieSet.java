/*
 * Stores one CookieBean for url; the boolean reports whether it was accepted.
 */
package com.valmevio.utilimpl.lib.services;

import com.valmevio.utilimpl.lib.model.CookieBean;

public interface ICookieSet {
    boolean setCookie(String url, CookieBean cookieBean);
}
