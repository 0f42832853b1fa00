/*
 * Stores one cookie for a URL by passing the URL and bean to the shared CookieProcess instance and
 * returning its boolean result unchanged.
 */
package com.valmevio.utilimpl.lib.responsityimp;

import com.valmevio.utilimpl.cookie.CookieProcess;
import com.valmevio.utilimpl.lib.model.CookieBean;
import com.valmevio.utilimpl.lib.services.ICookieSet;

public class CookieSetImpl implements ICookieSet {
    @Override
    public boolean setCookie(String url, CookieBean cookieBean) {
        return CookieProcess.getInstance().setCookie(url, cookieBean);
    }
}
