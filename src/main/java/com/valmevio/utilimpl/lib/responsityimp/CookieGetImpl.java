/*
 * Reads the cookies stored for a URL by passing it to the shared CookieProcess instance and
 * returning that call's nested map as is.
 */
package com.valmevio.utilimpl.lib.responsityimp;

import com.valmevio.utilimpl.cookie.CookieProcess;
import com.valmevio.utilimpl.lib.services.ICookieGet;

import java.util.HashMap;

public class CookieGetImpl implements ICookieGet {

    @Override
    public HashMap<String, HashMap<String, Object>> getCookie(String url) {
        return CookieProcess.getInstance().getCookie(url);
    }
}
