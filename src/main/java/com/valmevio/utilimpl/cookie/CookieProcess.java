/*
 * Wraps the WebView CookieManager to write cookies described by a CookieBean and to read them back
 * as nested maps. On write, buildCookie checks the URL host and fills a java.net.HttpCookie,
 * toRFC6265string renders it as a cookie string, and saveCookie passes that to CookieManager and
 * flushes it. On read, the stored cookie header for the URL is split and parsed, and each cookie
 * becomes a map of its attributes. One shared instance comes from getInstance, and its
 * dateFormatter handles expiry dates on both paths.
 */
package com.valmevio.utilimpl.cookie;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.valmevio.utilimpl.lib.model.CookieBean;

import java.net.HttpCookie;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Cookie
 */


public class CookieProcess {

    private Boolean cleared = false;
    private CookieManager mCookieManager;
    /**
     * HttpCookie.isHttpOnly and setHttpOnly exist only from API 24 (N), so httpOnly is read and
     * written only on those versions.
     */
    private static final boolean HTTP_ONLY_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    private DateFormUtil dateFormatter;

    /**
     * Private, so the holder's instance is the only one; cookies are accepted globally as soon as
     * it is built.
     */
    private CookieProcess() {
        mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        dateFormatter = new DateFormUtil();
    }

    public static CookieProcess getInstance() {
        return CookieProcessHolder.instance;
    }

    /**
     * Returns false when buildCookie rejects the URL or domain. Failures inside saveCookie are
     * only printed, so true means the string was handed to CookieManager, not that it was stored.
     */
    public boolean setCookie(final String url, final CookieBean model) {
        try {
            HttpCookie httpCookie = buildCookie(url, model);
            String cookie = toRFC6265string(httpCookie);
            if (TextUtils.isEmpty(cookie)) {
                return false;
            }
            saveCookie(url, cookie);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for an empty URL or when parsing throws, and an empty map when no cookie is
     * stored. Keys are cookie names. The attribute maps hold Strings and Booleans; V is the value
     * type the caller reads them as.
     */
    public <V> HashMap<String, HashMap<String, V>> getCookie(final String url) {
        HashMap<String, HashMap<String, V>> cookies = null;
        if (TextUtils.isEmpty(url)) {
            return cookies;
        }

        try {
            // Any exception thrown while parsing, for example by HttpCookie.parse on a bad piece,
            // leaves cookies null, so no partial map is returned.
            cookies = (HashMap) parseCookies(url);
        } catch (Exception ignored) {
        }
        return cookies;
    }

    /**
     * 清除cookie.
     */
    public boolean clearCookie() {
        // The synchronous removal, so the result is known before returning.
        mCookieManager.removeAllCookie();
        cleared = !mCookieManager.hasCookies();
        return cleared;
    }

    private void saveCookie(final String url, final String cookie) {
        try {
            // The callback ignores the result; flush then writes the in-memory cookies to
            // persistent storage.
            mCookieManager.setCookie(url, cookie, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
            mCookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored header is a list of name=value pairs separated by semicolons. Each piece is
     * parsed on its own, pieces with an empty name or value are dropped, and a repeated name keeps
     * the last one. Example: the pieces a=1, b= and a=2 yield a single entry, a, holding value 2.
     */
    private HashMap<String, HashMap<String, Object>> parseCookies(String url) throws Exception {
        HashMap<String, HashMap<String, Object>> cookies = new HashMap<>();
        String cookie = mCookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            String[] split = cookie.split(";");
            for (String keyValueStr : split) {
                if (keyValueStr != null && !TextUtils.isEmpty(keyValueStr.trim())) {
                    List<HttpCookie> httpCookies = HttpCookie.parse(keyValueStr);
                    for (HttpCookie httpCookie : httpCookies) {
                        if (httpCookie != null) {
                            String key = httpCookie.getName();
                            String value = httpCookie.getValue();
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                                continue;
                            }
                            cookies.put(key, cookieToMap(httpCookie));
                        }
                    }
                }
            }

        }
        return cookies;
    }

    /**
     * name, value, domain, path and secure are always put, possibly with null values. httpOnly is
     * added only on API 24 and up, and expires only when max-age is positive, formatted from
     * max-age taken as epoch milliseconds.
     */
    private HashMap<String, Object> cookieToMap(HttpCookie httpCookie) {
        HashMap<String, Object> cookieMap = new HashMap<>();
        cookieMap.put("name", httpCookie.getName());
        cookieMap.put("value", httpCookie.getValue());
        cookieMap.put("domain", httpCookie.getDomain());
        cookieMap.put("path", httpCookie.getPath());
        cookieMap.put("secure", httpCookie.getSecure());
        if (HTTP_ONLY_SUPPORTED) {
            cookieMap.put("httpOnly", httpCookie.isHttpOnly());
        }
        long maxAge = httpCookie.getMaxAge();
        if (maxAge > 0) {
            String dateString = dateFormatter.formatDate(new Date(maxAge));
            if (!TextUtils.isEmpty(dateString)) {
                cookieMap.put("expires", dateString);
            }
        }
        return  cookieMap;
    }

    /**
     * Starts with name=value and appends attributes in a fixed order. expires is written only for
     * an unexpired cookie with a positive max-age, which buildCookie sets to the expiry's epoch
     * milliseconds; domain and path appear only when non-empty.
     */
    private String toRFC6265string(HttpCookie httpCookie) {
        StringBuilder result = new StringBuilder().append(httpCookie.getName()).append('=').append(httpCookie.getValue());
        if (!httpCookie.hasExpired()) {
            long maxAge = httpCookie.getMaxAge();
            if (maxAge > 0) {
                String dateString = dateFormatter.formatDate(new Date(maxAge), true);
                if (!TextUtils.isEmpty(dateString)) {
                    result.append("; expires=").append(dateString);
                }
            }
        }
        if (!TextUtils.isEmpty(httpCookie.getDomain())) {
            result.append("; domain=").append(httpCookie.getDomain());
        }
        if (!TextUtils.isEmpty(httpCookie.getPath())) {
            result.append("; path=").append(httpCookie.getPath());
        }
        if (httpCookie.getSecure()) {
            result.append("; secure");
        }
        if (HTTP_ONLY_SUPPORTED && httpCookie.isHttpOnly()) {
            result.append("; httponly");
        }
        return result.toString();
    }

    /**
     * The host comes from java.net.URL, so a URL without a protocol fails here and setCookie
     * returns false.
     */
    private HttpCookie buildCookie(final String url, final CookieBean model) throws Exception {
        String host;
        try {
            URL mURL = new URL(url);
            host = mURL.getHost();
        } catch (Exception e) {
            throw new Exception("Invalid URL: It may be missing a protocol (ex. http:// or https://).");
        }
        if (TextUtils.isEmpty(host)) {
            throw new Exception("Invalid URL: It may be missing a protocol (ex. http:// or https://).");
        }
        HttpCookie httpCookie = new HttpCookie(
                model.getKey(),
                model.getValue()
        );
        // A leading dot is dropped, then the domain is kept if the host contains it as a
        // substring; otherwise an exception rejects the cookie. With no domain given, the URL host
        // is used.
        if (!TextUtils.isEmpty(model.getDomain())) {
            String domain = model.getDomain();
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (host.contains(domain) || host.equals(domain)) {
                httpCookie.setDomain(domain);
            } else {
                throw new Exception(String.format("Cookie URL host %s and domain %s mismatched. The cookie won't set correctly.", host, domain));
            }
        } else {
            httpCookie.setDomain(host);
        }
        if (!TextUtils.isEmpty(model.getPath())) {
            httpCookie.setPath(model.getPath());
        }
        // When parseDate returns null, max-age stays unset and no expires attribute is written
        // later.
        if (!TextUtils.isEmpty(model.getExpires())) {
            Date date = dateFormatter.parseDate(model.getExpires());
            if (date != null) {
                httpCookie.setMaxAge(date.getTime());
            }
        }
        // Any non-empty secure string turns the flag on; its content is not inspected.
        if (!TextUtils.isEmpty(model.getSecure())) {
            httpCookie.setSecure(true);
        }
        if (HTTP_ONLY_SUPPORTED && model.getHttpOnly()) {
            httpCookie.setHttpOnly(true);
        }
        return httpCookie;
    }

    /**
     * The JVM initializes this class on first access from getInstance, so the instance is created
     * lazily and only once.
     */
    private static class CookieProcessHolder {
        private static CookieProcess instance = new CookieProcess();
    }
}
