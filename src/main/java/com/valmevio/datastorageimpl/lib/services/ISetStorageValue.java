/*
 * Writes either one key or a whole map of keys; the values are untyped Objects.
 */
package com.valmevio.datastorageimpl.lib.services;

import java.util.Map;

/**
 * Stores values; each call answers whether everything was written.
 */
public interface ISetStorageValue {

    boolean put(String key, Object value);

    boolean put(Map<String, Object> data);
}
