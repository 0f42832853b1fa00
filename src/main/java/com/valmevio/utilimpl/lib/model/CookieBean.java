/*
 * Page-supplied cookie data with getters only; with no setters or constructor, its private fields
 * can be filled only by reflection such as JSON deserialization.
 */
package com.valmevio.utilimpl.lib.model;

/**
 * A cookie as pages send it to set or read cookies. secure is a String: any non-empty value makes
 * the cookie secure. expires is a date string (ISO 8601 or RFC 1123).
 */
public class CookieBean {
    private String url;
    private String key;
    private String value;
    private String domain;
    private String path;
    /**
     * Parse with DateFormUtil.parseDate, which accepts both formats and returns null for anything
     * else.
     */
    private String expires;
    private String secure;
    /**
     * Primitive, so an absent value reads as false.
     */
    private boolean httpOnly;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public String getExpires() {
        return expires;
    }

    public String getSecure() {
        return secure;
    }

    public boolean getHttpOnly() {
        return httpOnly;
    }
}
