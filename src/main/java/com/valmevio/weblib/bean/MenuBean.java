/*
 * Null-safe holder of a page's nav bar menu.
 */
package com.valmevio.weblib.bean;

import java.util.ArrayList;

/**
 * Nav bar menu sent by a page: its items and how they are laid out ("horizontal" or vertical).
 */
public class MenuBean {
    private ArrayList<MenuItemBean> itemData;
    private String directionType;

    public ArrayList<MenuItemBean> getItemData() {
        // An absent list yields a new empty list on each call, so items added to it are not kept
        // in the bean.
        return itemData == null ? new ArrayList<MenuItemBean>() : itemData;
    }

    public String getDirectionType() {
        return directionType == null ? "" : directionType;
    }
}
