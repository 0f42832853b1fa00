/*
 * Fields are read only through getters. Which of them are set, key and value, items, or keys,
 * depends on the route. Each item reuses this type with its own key and value.
 */
package com.valmevio.datastorageimpl.lib.model;

import java.util.List;

/**
 * Request data of the storage routes: one key and value, a list of items to store, or a list of
 * keys to read.
 */
public class StorageBean {

    private String key;

    private String value;

    private List<StorageBean> items;

    private List<String> keys;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<StorageBean> getItems() {
        return items;
    }

    public List<String> getKeys() {
        return keys;
    }
}
