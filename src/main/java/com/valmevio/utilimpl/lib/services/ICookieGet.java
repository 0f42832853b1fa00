/*
 * Read side of the cookie contract; ICookieSet is the write side, taking one CookieBean per call.
 */
package com.valmevio.utilimpl.lib.services;

import java.util.HashMap;

public interface ICookieGet {
    /**
     * The cookies stored for url, by name; each is a map of its attributes.
     */
    HashMap<String, HashMap<String, Object>> getCookie(String url);
}
