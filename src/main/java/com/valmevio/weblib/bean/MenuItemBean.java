/*
 * Plain holder with getters only; every field is null when the page leaves it out, since nothing
 * here supplies a default.
 */
package com.valmevio.weblib.bean;

/**
 * One nav bar item: the key answered on a tap, a remote icon and a label.
 */
public class MenuItemBean {
    private String key;
    private String iconUrl;
    private String text;

    public String getKey() {
        return key;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }
}
