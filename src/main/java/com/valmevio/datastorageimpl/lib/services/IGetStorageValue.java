/*
 * Typed readers over the same key store; the boxed types let callers pass null as the default.
 */
package com.valmevio.datastorageimpl.lib.services;

/**
 * Reads stored values; a missing key gives the default.
 */
public interface IGetStorageValue {

    String getString(String key, String defValue);

    String getString(String key);

    Boolean getBoolean(String key, Boolean defValue);

    Integer getInteger(String key, Integer defValue);

    Long getLong(String key, Long defValue);
}
